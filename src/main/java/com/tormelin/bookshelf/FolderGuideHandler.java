/*
 * Shows the shelf folder guide through GuideManager for every message received, ignoring the
 * message's contents.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.tormelin.common.guide.GuideManager;

class FolderGuideHandler extends Handler {
	final BookShelfActivity activity;

	FolderGuideHandler(BookShelfActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		GuideManager.show(activity, GuideManager.GuideType.book_shelf_foder);
	}
}
