/*
 * Reopens an EPUB chapter after a recharge succeeds, keeping the requested auto play flag and
 * position.
 */
package com.tormelin.bookread.text;

import com.tormelin.bookread.epub.EpubRechargeHelper;

class ChapterOpenCallback implements EpubRechargeHelper.RechargeCallback {

    final ViewerActivity activity;
    final int chapterIndex;
    final boolean autoPlay;
    final int position;

    ChapterOpenCallback(ViewerActivity activity, int chapterIndex, boolean autoPlay,
                        int position) {
        this.activity = activity;
        this.chapterIndex = chapterIndex;
        this.autoPlay = autoPlay;
        this.position = position;
    }

    @Override
    public void onRechargeSuccess() {
        // Passes -2 as the page argument and forwards the saved position, where
        // ChapterJumpCallback passes an explicit page and 0.
        activity.openEpubChapter(chapterIndex, autoPlay, -2,
                position);
    }
}
