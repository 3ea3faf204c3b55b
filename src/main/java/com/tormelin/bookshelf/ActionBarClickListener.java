/*
 * Click handler that leaves edit mode on the shelf activity, then asks its pull refresher to
 * reload the shelf.
 */
package com.tormelin.bookshelf;

import android.view.View;

class ActionBarClickListener implements View.OnClickListener {
    final BookShelfActivity activity;

    ActionBarClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitEditMode();
        activity.pullRefresher.refresh();
    }
}
