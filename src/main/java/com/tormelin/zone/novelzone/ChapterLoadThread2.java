/*
 * Background thread that reloads the purchased chapter ids off the UI thread. Before the load, one
 * UI-thread runnable shows the waiting indicator. After it, another applies the set to the
 * adapter.
 */
package com.tormelin.zone.novelzone;

import java.util.Set;

class ChapterLoadThread2 extends Thread {

	final ROChapterActivity activity;

	ChapterLoadThread2(ROChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();

		activity.runOnUiThread(new ShowWaitingRunnable(this));
		Set<String> itemIds = activity.loadPurchasedChapters();
		activity.runOnUiThread(new ApplyChaptersRunnable(this, itemIds));
	}


}
