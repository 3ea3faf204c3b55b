package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormelin.common.data.IDrawablePullover;

/**
 * Builds or recycles the row view for one adapter item of type D, and takes per-item listeners, a
 * title, extras and the shared ListView.
 */
public interface ItemCreator<D> {

	/**
	 * 样式模板
	 * 
	 * @param context
	 * @param puller
	 * @param data
	 * @param convertView
	 * @param parent
	 * @return
	 */
	View getView(Context context, IDrawablePullover puller, D data, View convertView, ViewGroup parent);

	/**
	 * add a listener for the item views
	 * 
	 * @param listener
	 */
	void addListener(ItemActionListener listener);

	/**
	 * set the group title
	 * 
	 * @param title
	 */
	void setTitle(String title);

	/**
	 * set customer information
	 * 
	 * @param key
	 * @param extra
	 */
	void setExtra(int key, Object extra);

	/**
	 * set the shared ListView
	 * 
	 * @param listView
	 */
	void setListView(ListView listView);

	/**
	 * listening itemview's action
	 */
	public interface ItemActionListener {
		/**
		 * perform the custom action
		 * 
		 * @param view
		 * @param data
		 *            the data is related to the view
		 */
		public void bindView(View view, Object data);
	}

	/**
	 * get the listener class registered for the name
	 * 
	 * @param name
	 * @return
	 */
	Class<ItemActionListener> getListenerClass(String name);
}
