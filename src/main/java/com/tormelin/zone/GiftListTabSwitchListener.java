/*
 * Switches the one shared list between the two tabs: tab 0 shows giftAdapter and any other index
 * shows rankAdapter. The no-data view follows the shown adapter's count, and because each adapter
 * keeps its items, no request is made.
 */
package com.tormelin.zone;

import android.view.View;

import com.tormelin.zone.adapter.creator.widget.NavigationView;

class GiftListTabSwitchListener implements NavigationView.TabChangeListener {

    final GiftListActivity activity;

    GiftListTabSwitchListener(GiftListActivity gla) {
        activity = gla;
    }

    @Override
    public void onTabSelected(int i, String s) {
        // Both tabs share one scroll listener, so a detach caused by one tab's short page is
        // undone on every switch.
        activity.attachScrollListener();
        if (i == 0) {
            activity.selectTab(0);
            activity.giftList.setAdapter(activity.giftAdapter);
            if (activity.giftAdapter.getCount() < 1) {
                activity.noDataView.setVisibility(View.VISIBLE);
            } else {
                activity.noDataView.setVisibility(View.GONE);
            }
        } else {
            activity.selectTab(1);
            activity.giftList.setAdapter(activity.rankAdapter);
            if (activity.rankAdapter.getCount() < 1) {
                activity.noDataView.setVisibility(View.VISIBLE);
            } else {
                activity.noDataView.setVisibility(View.GONE);
            }
        }
    }
}
