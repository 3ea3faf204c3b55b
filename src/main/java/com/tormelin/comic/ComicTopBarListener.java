/*
 * Handles the two buttons of the reading top bar for NewComicActivity.
 */
package com.tormelin.comic;

import android.view.View;

import com.tormelin.cartoon.view.CartoonReadTopBar;
import com.tormelin.comic.batchbuy.ComicBatChActivity;

class ComicTopBarListener implements CartoonReadTopBar.TopBarListener {
    final NewComicActivity activity;

    ComicTopBarListener(NewComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFirstButtonClick(View view) {
        // Opens the batch-buy screen using the book id and source id from the launching intent and
        // the presenter's current text as chapter id; false makes ComicBatChActivity set up its
        // top bar.
        ComicBatChActivity.start(activity, activity.getIntent().getStringExtra("BOOK_ID_KEY"), activity.getPresenter().getCurrentText(),
                activity.getIntent().getStringExtra("from_id"), false);
    }

    @Override
    public void onSecondButtonClick(View view) {
        // Finishes the activity only when isAutoScroll returns true; otherwise the click does
        // nothing.
        if (activity.getPresenter().isAutoScroll())
            activity.finish();
    }
}
