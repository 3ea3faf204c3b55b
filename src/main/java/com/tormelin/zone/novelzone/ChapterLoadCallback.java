package com.tormelin.zone.novelzone;

import com.tormelin.zone.batchbuy.BatchDownloadMenu;

/**
 * Bridges download menu events back into the chapter activity; holds the activity so every
 * callback acts on its current fields.
 */
class ChapterLoadCallback implements BatchDownloadMenu.DownloadCallback {
    final ROChapterActivity activity;

    ChapterLoadCallback(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRefresh() {
        // Set before reloading so the reload fetches payment state again instead of reusing it.
        activity.forceRefreshPayment = true;
        activity.loadChapter(activity.bookId, activity.chapterId,
                activity.pageIndex, 100, true, null);
    }

    @Override
    public void onChapterSelected(int mode, String chapterId,
                                  ROChapterActivity.ChapterLoadArgs args) {
        activity.pendingVisibleItem = mode;
        activity.showWaiting(0);
        // Loading runs off the UI thread; showWaiting is called first so the waiting state shows
        // before work starts.
        new Thread(new ChapterLoadTask(this, mode, args, chapterId)).start();
    }
}
