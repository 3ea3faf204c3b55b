/*
 * Receives a chosen chapter index, hides the ad view if it is showing, and for an in-range index
 * queues PageIndexTask to load that chapter's first page.
 */
package com.tormelin.bookread.ndb;

import android.view.View;

import com.tormelin.changdulib.parser.ndb.LayerListener;

class PageSelectCallback extends LayerListener<Integer> {
    final ComicActivity activity;

    PageSelectCallback(ComicActivity owner) {
        activity = owner;
    }

    @Override
    public void onResult(Integer index) {
        if (activity.adView.getVisibility() == View.VISIBLE) {
            activity.adView.setVisibility(View.GONE);
            activity.adView.clearView();
        }
        int idx = index;
        // Negative or too-large indexes return without loading.
        if (idx < 0 || idx >= activity.chapterStartPages.length) return;
        activity.showWaiting(new PageIndexTask(this, idx));
    }
}
