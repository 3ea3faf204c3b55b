/*
 * Menu click handler that hides the popup menu, logs an analytics event and, 500 ms later, has a
 * new DelayedRefreshHandler switch between list and shelf mode.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.Analytics;

class ViewModeClickListener implements View.OnClickListener {
    final BookShelfActivity activity;

    ViewModeClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupMenu.hide();
        Analytics.trackEventValue(activity, "10031", "书架_菜单_封面模式列表模式切换");
        DelayedRefreshHandler refreshHandler = new DelayedRefreshHandler(this);
        refreshHandler.sendEmptyMessageDelayed(0, 500);
    }
}
