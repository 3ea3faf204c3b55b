/*
 * Listens to a ChapterAdvancer like ChapterSyncListener, with these differences. Results are
 * posted as message 4302, and each state event leaves at most one 4304 queued. A finished chapter
 * is handled on the UI thread by ChapterSyncUiTask, which can open the chapter the Qt task
 * reached.
 */
package com.tormelin.zone.novelzone;

import android.text.TextUtils;

import com.tormelin.common.ResultMessage;
import com.tormelin.zone.batchbuy.ChapterAdvancer;

class ChapterSyncUiListener extends ChapterAdvancer.Listener {
    final ROChapterActivity activity;

    ChapterSyncUiListener(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    	this.activity.requestRefresh();
    }

    @Override
    public void onResult(ResultMessage result) {
        // The superclass handles the result first. The handler then gets it as the obj of message
        // 4302; this is skipped when the handler is null.
        super.onResult(result);
        if (null != this.activity.pageRefreshHandler)
        	this.activity.pageRefreshHandler
                .sendMessage(this.activity.pageRefreshHandler.obtainMessage(
                        4302, result));
    }

    @Override
    public void onChapterDone(ChapterAdvancer result, final boolean success,
                              String message) {
    	// runOnUiThread lets ChapterSyncUiTask change views even when this callback runs on a
    	// worker thread.
    	this.activity.runOnUiThread(new ChapterSyncUiTask(this,success,result));
    }

    @Override
    public void onProgress(int progress, String message) {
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
        if (TextUtils.isEmpty(message)) {
            if (null != this.activity.chapterLoader)
            	this.activity.chapterLoader.setLoading(false);
        }
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        if (null != this.activity.chapterLoader) {
            this.activity.chapterLoader.setProgress(state);
        }
    }

    @Override
    public void onState(int state) {
    	this.activity.requestRefresh();
        if (null != this.activity.pageRefreshHandler) {
        	this.activity.pageRefreshHandler
                    .removeMessages(4304);
        	this.activity.pageRefreshHandler
                    .sendEmptyMessage(4304);
        }
        // Unlike ChapterSyncListener, loading is switched on only for state 1.
        if (null != this.activity.chapterLoader && state == 1) {
        	this.activity.chapterLoader.setLoading(true);
        }
    }
}
