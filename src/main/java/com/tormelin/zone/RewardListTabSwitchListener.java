/*
 * Points the shared list at the chosen tab's adapter, giftAdapter for tab 0 and rankAdapter for
 * any other index, and sets the no-data view from that adapter's count. It then re-registers
 * load-more scrolling; no request is made, because the adapters keep their items.
 */
package com.tormelin.zone;

import android.view.View;

import com.tormelin.zone.adapter.creator.widget.NavigationView;

class RewardListTabSwitchListener implements NavigationView.TabChangeListener {

    final RewardListActivity activity;

    RewardListTabSwitchListener(RewardListActivity rla) {
        activity = rla;
    }

    @Override
    public void onTabSelected(int i, String s) {
        if (i == 0) {
            activity.onTabSelected(0);
            activity.listView.setAdapter(activity.giftAdapter);
            if (activity.giftAdapter.getCount() < 1) {
                activity.noDataView.setVisibility(View.VISIBLE);
            } else {
                activity.noDataView.setVisibility(View.GONE);
            }
        } else {
            activity.onTabSelected(1);
            activity.listView.setAdapter(activity.rankAdapter);
            if (activity.rankAdapter.getCount() < 1) {
                activity.noDataView.setVisibility(View.VISIBLE);
            } else {
                activity.noDataView.setVisibility(View.GONE);
            }
        }

        // Registered after the adapter swap, which undoes an unregister caused by either tab's
        // short page.
        activity.registerScrollListener();
    }
}
