/*
 * Keeps a lazily created list of DataSetObservers and lets subclasses notify each of them of
 * changes or invalidation. createItemView returns null unless a subclass overrides it.
 */
package com.tormelin.wheel.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractWheelAdapter implements WheelAdapter
{
	private List<DataSetObserver> observers;
	
	@Override
	public View createItemView(View itemView, ViewGroup parent)
	{
		return null;
	}
	
	@Override
	public void registerObserver(DataSetObserver observer)
	{
		if (observers == null) {
			observers = new LinkedList<DataSetObserver>();
		}
	    // Duplicates are allowed, and an observer added twice is notified twice.
	    observers.add(observer);
	}
	
	@Override
	public void unregisterObserver(DataSetObserver observer)
	{
	    if (observers != null) {
	    	// List.remove(Object) removes only the first matching registration; nothing happens if
	    	// the observer was never registered.
	    	observers.remove(observer);
	    }
	}
	
	protected void notifyDataChanged() {
	    if (observers != null) {
	        for (DataSetObserver observer : observers) {
	            observer.onChanged();
	        }
	    }
	}
	 
	protected void notifyDataInvalidated() {
	    if (observers != null) {
	        for (DataSetObserver observer : observers) {
	            observer.onInvalidated();
	        }
	    }
	}
}
