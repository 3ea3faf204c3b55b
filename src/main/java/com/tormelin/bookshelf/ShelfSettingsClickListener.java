/*
 * Click handler that calls the activity's addRecommendToShelf on every click, with no other
 * checks.
 */
package com.tormelin.bookshelf;

import android.view.View;

class ShelfSettingsClickListener implements View.OnClickListener {
    final BookShelfActivity activity;

    ShelfSettingsClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.addRecommendToShelf();
    }
}
