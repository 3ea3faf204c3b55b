/*
 * Reacts to batch-download events. onFinish reloads the current chapter with forceRefreshPayment
 * set. Each chapter download request shows the waiting screen and then starts a ChapterLoadTask on
 * its own thread.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.zone.batchbuy.BatchBuyHelper;

class ChapterLoadCallback implements BatchBuyHelper.DownloadCallback {
    final ROChapterActivity activity;

    ChapterLoadCallback(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onFinish() {
        activity.forceRefreshPayment = true;
        activity.loadChapter(activity.bookId, activity.chapterId,
                activity.pageIndex, 100, true, null);
    }

    @Override
    public void onChapterDownload(int mode, String chapterId,
                                  ROChapterActivity.ChapterLoadArgs args) {
        // The mode is stored before the worker thread starts, so it is in place before any of
        // ChapterLoadTask's work.
        activity.pendingVisibleItem = mode;
        activity.showWaiting(0);
        new Thread(new ChapterLoadTask(this, mode, args, chapterId)).start();
    }
}
