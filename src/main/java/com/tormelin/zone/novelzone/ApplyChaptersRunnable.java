/*
 * Runs on the UI thread with the purchased chapter set that ChapterLoadThread2 read. It hides the
 * waiting indicator, then gives the set to the adapter and refreshes the list.
 */
package com.tormelin.zone.novelzone;

import java.util.Set;

class ApplyChaptersRunnable implements Runnable {

	final ChapterLoadThread2 loader;
	final Set chapterSet;

	ApplyChaptersRunnable(ChapterLoadThread2 loader, Set<String> chapterIds) {
		this.loader = loader;
		this.chapterSet = chapterIds;
	}


	public void run() {
		loader.activity.hideWaiting();
		// A null set or an adapter not yet built leaves the list as it is, but the indicator is
		// hidden in every case.
		if (chapterSet != null && loader.activity.chapterAdapter != null) {
			loader.activity.chapterAdapter.setOwnedChapterIds(chapterSet);
			loader.activity.chapterAdapter.notifyDataSetChanged();
		}
	}
}
