/*
 * Runnable that reloads the activity's purchased chapters and then posts an empty message 0 to its
 * chapter handler; failures are only logged.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.changdulib.util.LogUtil;

class ActivityRefreshTask implements Runnable {
	final ROChapterActivity activity;

	ActivityRefreshTask(ROChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.loadPurchasedChapters();
			if (activity.chapterHandler != null) {
				activity.chapterHandler.sendEmptyMessage(0);
			}
		} catch (Exception ex) {
			LogUtil.error(ex);
		}
	}
}
