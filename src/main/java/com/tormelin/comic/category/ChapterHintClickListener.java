/*
 * Hides the chapter hint overlay when it is tapped while visible, which is the same check
 * onBackPressed makes.
 */
package com.tormelin.comic.category;

import android.view.View;

class ChapterHintClickListener implements View.OnClickListener {
    final ComicCategoryActivity activity;

    ChapterHintClickListener(ComicCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isChapterListShown()) {
            activity.hideChapterList();
        }
    }
}
