package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.Analytics;

/**
 * Ignored in edit mode; otherwise logs the event and opens the shelf menu, or closes it when it is
 * already open.
 */
class MenuButtonClickListener implements View.OnClickListener {
    final BookShelfActivity activity;

    MenuButtonClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.isEditMode) {
            Analytics.trackEventValue(activity, "10012", "书架_按钮_菜单");
            BookShelfActivity.access$8000(activity, !activity.popupMenu.isShowing());
        }
    }
}
