/*
 * Every click first records an analytics event, before the menu and panel steps named on the
 * class.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.Analytics;

/**
 * Closes the menu, then shows the shelf sort panel.
 */
class SortMenuClickListener implements View.OnClickListener {
    final BookShelfActivity activity;

    SortMenuClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Analytics.trackEventValue(activity, "10033", "书架_菜单_书架排序");
        activity.popupMenu.hide();
        activity.showSortPanel();
    }
}
