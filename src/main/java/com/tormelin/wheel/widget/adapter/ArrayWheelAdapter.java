/*
 * Adapts an array to wheel text: each element is shown as its CharSequence or its toString().
 * Observers can be told that the items are invalid.
 */
package com.tormelin.wheel.widget.adapter;

import android.content.Context;

/** 
 * Array Wheel adapter.
 */
public class ArrayWheelAdapter<T> extends AbstractTextAdapter  {

    private T items[];
    
    public ArrayWheelAdapter(Context context, T items[])
    {
        super( context );
        this.items = items;
    }

    @Override
    public CharSequence getItemText( int index )
    {
        // An index outside 0 to length-1 gives null text.
        if ( index >= 0 && index < items.length )
        {
        	T item = items[index];
        	if(item instanceof CharSequence)
        		return (CharSequence)item;
        	else
        		return item.toString();
        }
        return null;
    }

	@Override
	public int getItemCount()
	{
		return items.length;
	}
	
	//通知观察者数据已失效
	public void invalidateItems() {
		// Registered observers receive onInvalidated; a WheelDataObserver turns that into
		// invalidateWheel(true).
		super.notifyDataInvalidated();
	}
}
