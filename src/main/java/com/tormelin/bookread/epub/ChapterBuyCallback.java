/*
 * A recharge callback bound to one chapter index: once recharge succeeds, it opens that chapter of
 * the activity's book in the text viewer.
 */
package com.tormelin.bookread.epub;

class ChapterBuyCallback implements EpubRechargeHelper.RechargeCallback {
    final EpubInfoActivity activity;
    final int chapterIndex;

    ChapterBuyCallback(EpubInfoActivity activity, int chapterIndex) {
      this.activity = activity;
      this.chapterIndex = chapterIndex;
    }

    @Override
    public void onRechargeSuccess() {
      activity.openTextViewer(chapterIndex, activity.bookPath);
    }
  }
