/*
 * Any click on the views using it calls activity.onToolbarButtonClick; which view was clicked is
 * ignored.
 */
package com.tormelin.bookshelf;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {
    final BookShelfActivity activity;

    ToolbarClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onToolbarButtonClick();
    }

}
