/*
 * For any message, sorts the book view at the fixed index in the drag helper's book views, so the
 * index must lie within that array.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

class SortModeHandler extends Handler {
	final BookShelfActivity activity;
	final int index;

	SortModeHandler(BookShelfActivity activity, int index){
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.sortItem((activity.dragHelper).getBookViews()[index]);
	}
}
