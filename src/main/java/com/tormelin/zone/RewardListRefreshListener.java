/*
 * Pull-to-refresh for the reward list restarts paging for the selected tab: tab 0 through giftPage
 * and requestGiftList, tab 1 through rankPage and requestRankList.
 */
package com.tormelin.zone;

import com.tormelin.common.view.RefreshGroup;

class RewardListRefreshListener implements RefreshGroup.RefreshListener {

    final RewardListActivity activity;

    RewardListRefreshListener(RewardListActivity rla) {
        activity = rla;
    }

    @Override
    public void onScrollChanged(int i) {
    }

    @Override
    public void onRefresh() {
        if (activity.tabViews == null) return;

        // Registered first, so load-more works again after a short page unregistered it.
        activity.registerScrollListener();

        for (int i = 0; i < activity.tabViews.length; i++) {
            if (activity.tabViews[i].isSelected()) {
                if (i == 0) {
                    activity.giftPage = 1;
                    activity.requestGiftList();
                } else {
                    activity.rankPage = 1;
                    activity.requestRankList();
                }
                break;
            }
        }
    }
}
