/*
 * A callback that receives the list of order records once they are loaded.
 */
package com.ralmetix.widget;

import java.util.ArrayList;

import com.ralmetix.payment.OrderRecord;

public interface DataCallback
{
	public void onDataLoaded(ArrayList<OrderRecord> records);
}
