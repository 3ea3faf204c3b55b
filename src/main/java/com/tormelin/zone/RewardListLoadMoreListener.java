package com.tormelin.zone;

import com.tormelin.common.view.RefreshGroup;

/**
 * Load-more: moves the selected tab's page forward and requests it.
 */
class RewardListLoadMoreListener implements RefreshGroup.RefreshListener {

    final RewardListActivity activity;

    RewardListLoadMoreListener(RewardListActivity rla) {
        activity = rla;
    }

    @Override
    public void onScrollChanged(int i) {
    }

    @Override
    public void onRefresh() {
        if (activity.tabViews == null) return;
        for (int i = 0; i < activity.tabViews.length; i++) {
            if (activity.tabViews[i].isSelected()) {
                if (i == 0) {
                    // The counter goes up before the request and is rolled back on error, so the
                    // same page is asked for again.
                    activity.giftPage++;
                    activity.requestGiftList();
                }
                else {
                    activity.rankPage++;
                    activity.requestRankList();
                }
                break;
            }
        }
    }
}
