package com.tormelin.zone;

import com.tormelin.common.view.RefreshGroup;

/**
 * Load-more: moves the selected tab's page counter forward and requests it.
 */
class GiftListLoadMoreListener implements RefreshGroup.RefreshListener {

    final GiftListActivity activity;

    GiftListLoadMoreListener(GiftListActivity gla) {
        activity = gla;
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
                    // The counter goes up before the request; a failed request rolls it back, so
                    // the same page is asked for again.
                    activity.rankPage++;
                    activity.loadGiftList();
                }
                else {
                    activity.giftPage++;
                    activity.loadGiftRanking();
                }
                break;
            }
        }
    }
}
