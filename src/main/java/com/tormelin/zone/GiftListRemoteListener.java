package com.tormelin.zone;

import android.view.View;

import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Handles the ranking response (40021) for tab 1.
 */
class GiftListRemoteListener implements PullListener {

    final GiftListActivity activity;

    GiftListRemoteListener(GiftListActivity gla) {
        activity = gla;
    }

    @Override
    public void onError(int i, int i1, LoadOptions loadOptions) {
        // On failure both refresh indicators are collapsed, the page counter goes back and the
        // loading flag is cleared, so another pull asks for the same page.
        if (activity.giftPage > 1) activity.giftPage--;
        if (activity.refreshGroup != null && activity.refreshGroup.isHeaderRefreshing())
            activity.refreshGroup.collapseHeader();
        if (activity.refreshGroup != null && activity.refreshGroup.isFooterRefreshing())
            activity.refreshGroup.collapseFooter();
        activity.loading = false;
    }

    @Override
    public void onPulled(int i, Object object, LoadOptions loadOptions) {
        handleFirstPage(i, (ProtocolData.Response_40021) object, loadOptions);
    }

    public void handleFirstPage(int i, ProtocolData.Response_40021 response, LoadOptions loadOptions) {
        // On a non-success code the list is left unchanged and the page counter goes back, but the
        // refresh and waiting views are closed and the loading flag is still cleared below.
        if (response.resultState != 10000 && activity.giftPage > 1) activity.giftPage--;
        if (response.resultState == 10000) {
            activity.giftRankResponse = response;
            // Page 1 replaces the rows; later pages append.
            if (activity.giftPage != 1) {
                activity.rankAdapter.addItems(response.items);
            } else {
                activity.rankAdapter.setItems(response.items);
            }
            // Fewer than 20 rows means this was the last page, so scroll-triggered loading stops.
            if (response.items.size() < 20) {
                activity.detachScrollListener();
            }
            // The tab tag holds this response's caption and action for the select button.
            activity.secondTab = activity.new TabTag(response.tabButtonCaption, response.tabButtonAction);
            activity.tabViews[1].setTag(activity.secondTab);

            // The waiting view and empty view are updated only if tab 1 is showing, so a
            // background load does not change the other tab's view.
            if (activity.tabViews[1].isSelected()) {
                activity.hideWaiting();
                if (activity.rankAdapter.getCount() < 1) {
                    activity.noDataView.setVisibility(View.VISIBLE);
                } else {
                    activity.noDataView.setVisibility(View.GONE);
                }
            }
        } else if (activity.tabViews[1].isSelected()) {
            activity.hideWaiting();
        }
        if (activity.refreshGroup != null && activity.refreshGroup.isHeaderRefreshing()) {
            activity.refreshGroup.collapseHeader();
        }
        if (activity.refreshGroup != null && activity.refreshGroup.isFooterRefreshing()) {
            activity.refreshGroup.collapseFooter();
        }
        // Cleared on every path so the scroll listener can request the next page.
        activity.loading = false;
    }
}
