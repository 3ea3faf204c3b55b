/*
 * Generic BaseAdapter base that keeps an item list and a separate selection list; subclasses
 * supply getView. Every mutating call ends with notifyDataSetChanged so the attached view redraws.
 * The one exception is removeSelectedItem, which notifies only when an item was actually removed.
 */
package com.tormelin.zone.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListAdapter2<D> extends BaseAdapter {
	
    private List<D> items;
	
	
	private List<D> selectedItems=new ArrayList<D>();
	
	public Context context;
	protected String className; 
	
	public ListAdapter2(Context context) {
		this(context, null);
	}

	public ListAdapter2(Context context, List<D> items) {
		this.context = context;
		className = getClass().getName();
		if (items == null) {
			this.items = new ArrayList<D>();
		} else {
			// The caller's list is kept, not copied, so setItems and addItems change that same
			// list.
			this.items = items;
		}
	}
	
	public void setItems(List<D> items) {
		this.items.clear();
		if(items!=null){
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void addItems(List<D> items) {
		if(this.items!=null && items!=null){
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public D getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so an id does not follow its item when the data
		// changes.
		return position;
	}
	
	
	
	public List<D> getItems() {
		return items;
	}
	
	public void setSelectedItem(D item) {
		selectedItems.clear();
		selectedItems.add(item);
		notifyDataSetChanged();
	}
	
	public void addSelectedItem(D item){
		// Duplicates are allowed here; removeSelectedItem then removes only one occurrence, and
		// isSelected compares items with equals.
		selectedItems.add(item);
		notifyDataSetChanged();
	}
	
	public void removeSelectedItem(D item){
		if(selectedItems.remove(item)){
			notifyDataSetChanged();
		}
	}
	
	public void clearSelectedItems(){
		selectedItems.clear();
		notifyDataSetChanged();
	}
	
	public boolean isSelected(D item){	
		return selectedItems.indexOf(item)>-1;
	}
}
