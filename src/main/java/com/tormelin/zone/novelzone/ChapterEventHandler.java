/*
 * Handler that reacts only to message 2, by calling getTotalCount on the activity's chapter loader
 * when one exists.
 */
package com.tormelin.zone.novelzone;

import android.os.Handler;
import android.os.Message;

class ChapterEventHandler extends Handler {
	final ROChapterActivity activity;

	ChapterEventHandler(ROChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			if (activity.chapterLoader != null) {
				activity.chapterLoader.getTotalCount();
			}
		}
	}
}
