/*
 * For any message, reapplies load flag 2, hides the waiting indicator and clears loading when
 * loading but not initialized, and always clears initialized.
 */
package com.tormelin.zone.novelzone;

import android.os.Handler;
import android.os.Message;

class ChapterStateHandler extends Handler {
	final ROChapterActivity activity;

	ChapterStateHandler(ROChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.applyLoadFlags(2);

		if (activity.loading && !activity.initialized) {
			activity.hideWaiting();
			activity.loading = false;
		}
		activity.initialized = false;
	}
}
