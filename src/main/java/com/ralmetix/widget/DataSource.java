/*
 * Read access by position to a collection: its size, the item data at an index and the raw object
 * at an index.
 */
package com.ralmetix.widget;

import com.ralmetix.app.ItemData;

public interface DataSource {

	public int getCount();
	public ItemData getData(int index);
	public Object getObject(int index);
	
}
