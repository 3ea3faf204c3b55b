/*
 * Starts ComicBatChActivity when the navigation bar's right button is tapped. It passes the
 * activity's book id text, its chapter id, the source id from the launch intent, and false as the
 * last flag.
 */
package com.tormelin.comic.category;

import android.view.View;

import com.tormelin.comic.batchbuy.ComicBatChActivity;

class BatchBuyClickListener implements View.OnClickListener {
    final ComicCategoryActivity activity;

    BatchBuyClickListener(ComicCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ComicBatChActivity.start(activity, activity.bookIdText, activity.chapterId, activity.getIntent().getStringExtra(ComicCategoryActivity.FROM_ID_KEY), false);
    }
}
