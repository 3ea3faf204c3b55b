/*
 * Turns the activity's blur image on for any message received, ignoring the message's contents.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

class ReloadHandler extends Handler {
	final BookShelfActivity activity;

	ReloadHandler(BookShelfActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.setBlurImage(true);
	}
}
