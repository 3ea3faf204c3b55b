/*
 * Receives a chapter index chosen from a list, hides any showing ad view and queues a task that
 * opens that chapter's first page.
 */
package com.tormelin.bookread.ndb;

import android.view.View;

import com.tormelin.changdulib.parser.ndb.LayerListener;

class ListPageSelectCallback extends LayerListener<Integer> {
    final ComicActivity activity;

    ListPageSelectCallback(ComicActivity owner) {
        activity = owner;
    }

    @Override
    public void onResult(Integer chapterIndex) {
        if (activity.adView != null && activity.adView.getVisibility() == View.VISIBLE) {
            activity.adView.setVisibility(View.GONE);
            activity.adView.clearView();
        }
        int idx = chapterIndex;
        // Out-of-range indexes are ignored; a negative start page is treated as page 0.
        if (idx < 0 || idx >= activity.chapterStartPages.length) return;
        int pageNumber = activity.chapterStartPages[idx] < 0 ? 0 : activity.chapterStartPages[idx];
        activity.showWaiting(new ListPageTask(this, pageNumber));
    }
}
