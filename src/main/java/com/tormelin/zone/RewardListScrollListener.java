/*
 * On each scroll, starts the footer refresh (load-more) only when the list is at its bottom,
 * nothing is loading, and the list already holds at least 20 rows.
 */
package com.tormelin.zone;

import android.view.ViewTreeObserver;

class RewardListScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    final RewardListActivity activity;

    RewardListScrollListener(RewardListActivity rla) {
        activity = rla;
    }

    @Override
    public void onScrollChanged() {
        if (activity.refreshGroup.isAtBottom(activity.listView)
                && !activity.loading
                && activity.listView.getAdapter().getCount() >= 20) {
            activity.refreshGroup.startFooterRefresh();
        }
    }
}
