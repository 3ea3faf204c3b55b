/*
 * Runnable that starts the activity's chapter loader for the given ChapterAdvancer, reading
 * pendingVisibleItem when it runs rather than when it is created.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.zone.batchbuy.ChapterAdvancer;

class ChapterDataTask  implements Runnable{
	final ROChapterActivity activity;
	final ChapterAdvancer chapterInfo;
	
	ChapterDataTask(ROChapterActivity activity, ChapterAdvancer chapterInfo) {
		this.activity = activity;
		this.chapterInfo = chapterInfo;
	}
	
	@Override
	public void run() {
		activity.startChapterLoader(chapterInfo, activity.pendingVisibleItem);
	}
}
