/*
 * Resumes a chapter jump once an EPUB recharge succeeds.
 */
package com.tormelin.bookread.text;

import com.tormelin.bookread.epub.EpubRechargeHelper;

class ChapterJumpCallback implements EpubRechargeHelper.RechargeCallback {

    final ViewerActivity activity;
    final int chapterIndex;
    final int pageIndex;

    ChapterJumpCallback(ViewerActivity activity, int chapterIndex, int pageIndex) {
        this.activity = activity;
        this.chapterIndex = chapterIndex;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onRechargeSuccess() {
        // Reopens the stored chapter at the stored page with auto play off and a last argument of
        // 0; a failed recharge never calls this, so nothing opens.
        activity.openEpubChapter(chapterIndex, false,
                pageIndex, 0);
    }
}
