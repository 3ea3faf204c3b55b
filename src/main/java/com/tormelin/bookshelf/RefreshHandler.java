/*
 * Updates the activity's search result header for every message, whatever its what or arg values.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final BookShelfActivity activity;

	RefreshHandler(BookShelfActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.updateSearchResultHeader();
	}
}
