/*
 * Pull-to-refresh for the gift list restarts paging for whichever tab is selected: tab 0 through
 * rankPage and loadGiftList, tab 1 through giftPage and loadGiftRanking.
 */
package com.tormelin.zone;

import com.tormelin.common.view.RefreshGroup;

class GiftListRefreshListener implements RefreshGroup.RefreshListener {

    final GiftListActivity activity;

    GiftListRefreshListener(GiftListActivity gla) {
        activity = gla;
    }

    @Override
    public void onScrollChanged(int i) {
    }

    @Override
    public void onRefresh() {
        if (activity.tabViews == null) return;

        // Undoes a detach left by an earlier short page, so load-more works again.
        activity.attachScrollListener();

        for (int i = 0; i < activity.tabViews.length; i++) {
            if (activity.tabViews[i].isSelected()) {
                if (i == 0) {
                    // Page 1 makes the response replace the list.
                    activity.rankPage = 1;
                    activity.loadGiftList();
                }
                else {
                    activity.giftPage = 1;
                    activity.loadGiftRanking();
                }
                break;
            }
        }
    }
}
