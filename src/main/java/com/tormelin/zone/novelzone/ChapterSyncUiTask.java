/*
 * Finishes a chapter download on the UI thread. A successful QtChapterDownloadTask opens the
 * chapter at its index; every other outcome, including failure or a null result, reloads the
 * current chapter.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.zone.batchbuy.ChapterAdvancer;
import com.tormelin.zone.batchbuy.QtChapterDownloadTask;

class ChapterSyncUiTask implements Runnable{
	final ChapterSyncUiListener owner;
	final boolean success;
	final ChapterAdvancer result;
	
	ChapterSyncUiTask(ChapterSyncUiListener owner,boolean success,ChapterAdvancer result){
		this.owner = owner;
		this.success = success;
		this.result = result;
	}

	@Override
	public void run() {
		// Set in every case, before the chapter is opened or reloaded.
		owner.activity.listScrolled = true;
        if (success && this.result != null) {
            if (result instanceof QtChapterDownloadTask) {
            	owner.activity
                        .openChapter(((QtChapterDownloadTask) result).getChapterIndex());
            } else {
            	owner.activity.reloadCurrentChapter();
            }
        } else {
        	owner.activity.reloadCurrentChapter();
        }
	}
}
