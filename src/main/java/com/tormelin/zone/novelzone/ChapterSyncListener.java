/*
 * Mirrors a ChapterAdvancer's events onto the activity. Start, error and state events refresh the
 * view, and progress goes to pageRefreshHandler as message 4300. State changes drive the loader's
 * progress and loading flag, and a finished chapter is reloaded. Every callback acts on the
 * activity directly, without switching threads.
 */
package com.tormelin.zone.novelzone;

import android.text.TextUtils;

import com.tormelin.common.ResultMessage;
import com.tormelin.zone.batchbuy.ChapterAdvancer;

class ChapterSyncListener extends ChapterAdvancer.Listener {
    final ROChapterActivity activity;

    ChapterSyncListener(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        this.activity.requestRefresh();
    }

    @Override
    public void onProgress(int progress, String message) {
        // Pending 4300 messages are removed first, so only the newest progress waits in the queue.
        // The progress goes in both arg1 and arg2, and the text as obj.
        if (null != this.activity.pageRefreshHandler) {
        	this.activity.pageRefreshHandler
                    .removeMessages(4300);
        	this.activity.pageRefreshHandler.sendMessage(this.activity.pageRefreshHandler
                    .obtainMessage(4300, progress, progress,
                            message));
        }
    }

    @Override
    public void onError(String message) {
    	this.activity.requestRefresh();
        // Loading is cleared only for an error without a message.
        if (TextUtils.isEmpty(message)) {
            if (null != this.activity.chapterLoader)
            	this.activity.chapterLoader.setLoading(false);
        }
    }

    @Override
    public void onResult(ResultMessage result) {
        super.onResult(result);
    }

    @Override
    public void onChapterDone(ChapterAdvancer task, boolean success,
                              String message) {
    	// The reload happens whether or not the chapter succeeded.
    	this.activity.listScrolled = true;
    	this.activity.reloadCurrentChapter();
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        if (null != this.activity.chapterLoader) {
            // The state value is used as the loader's progress.
            this.activity.chapterLoader.setProgress(state);
        }
    }

    @Override
    public void onState(int state) {
    	this.activity.requestRefresh();
        if (null != this.activity.chapterLoader) {
        	// Any state value switches loading on.
        	this.activity.chapterLoader.setLoading(true);
        }
    }
}
