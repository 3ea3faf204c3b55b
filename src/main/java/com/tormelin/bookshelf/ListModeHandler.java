/*
 * For any message, sets the first popup menu entry to the list-mode icon and label, bound to the
 * activity's mode switch listener.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.tormelin.R;

class ListModeHandler extends Handler {
	final BookShelfActivity activity;

	ListModeHandler(BookShelfActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.popupMenu.setItem(0,R.drawable.switch_mode_selector_list, R.string.menu_list_mode, activity.modeSwitchListener);
	}
}
