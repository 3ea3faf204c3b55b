/*
 * Handles pages for tab 0, tracked by rankPage and shown through giftAdapter. A success replaces
 * or extends the list, stops load-more after a short page, stores the tab's caption and action as
 * firstTab, and selects tab 0. A refused page shows a toast and moves rankPage back. Both outcomes
 * collapse the refresh indicators and clear loading.
 */
package com.tormelin.zone;

import android.view.View;

import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class GiftListTabRemoteListener implements PullListener {

    final GiftListActivity activity;

    GiftListTabRemoteListener(GiftListActivity gla) {
        activity = gla;
    }

    /**
     * A failed page is asked for again by the next load-more: its counter goes back and the
     * loading flag is cleared.
     */
    @Override
    public void onError(int i, int i1, LoadOptions loadOptions) {
        if (activity.rankPage > 1) activity.rankPage--;
        activity.loading = false;
        if (activity.refreshGroup != null && activity.refreshGroup.isHeaderRefreshing()) {
            activity.refreshGroup.collapseHeader();
        }
        if (activity.refreshGroup != null && activity.refreshGroup.isFooterRefreshing()) {
            activity.refreshGroup.collapseFooter();
        }
    }

    @Override
    public void onPulled(int i, Object object, LoadOptions loadOptions) {
        // The pulled object must be a Response_40064 or the cast throws.
        handleTabPage(i, (ProtocolData.Response_40064) object, loadOptions);
    }

    public void handleTabPage(int i, ProtocolData.Response_40064 response, LoadOptions loadOptions) {
        // A null response only clears loading; the refresh indicators and the waiting view are
        // left as they are.
        if (response != null) {
            if (response.resultState == 10000) {
                // A refresh sets rankPage to 1, so its page replaces the list; load-more raises
                // the counter to 2 or more, so those pages are appended.
                if (activity.rankPage != 1) {
                    activity.giftAdapter.addItems(response.items);
                } else {
                    activity.giftAdapter.setItems(response.items);
                }
                // A page of fewer than 20 items means there are no more pages: 12 items, for
                // example, detaches the scroll listener until a refresh or a tab switch attaches
                // it again.
                if (response.items.size() < 20) {
                    activity.detachScrollListener();
                }
                activity.firstTab = activity.new TabTag(response.tabButtonCaption, response.tabButtonAction);
                activity.tabViews[0].setTag(activity.firstTab);
                activity.selectTab(0);
            } else {
                ToastUtils.showShort(response.errMsg);
                if (activity.rankPage > 1) activity.rankPage--;
            }
            if (activity.refreshGroup != null && activity.refreshGroup.isHeaderRefreshing()) {
                activity.refreshGroup.collapseHeader();
            }
            if (activity.refreshGroup != null && activity.refreshGroup.isFooterRefreshing()) {
                activity.refreshGroup.collapseFooter();
            }
            if (activity.tabViews[0].isSelected()) {
                activity.hideWaiting();
                if (activity.giftAdapter.getCount() < 1) {
                    activity.noDataView.setVisibility(View.VISIBLE);
                } else {
                    activity.noDataView.setVisibility(View.GONE);
                }
            }
        }
        activity.loading = false;
    }
}
