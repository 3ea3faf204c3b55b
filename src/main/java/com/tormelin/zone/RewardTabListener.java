/*
 * Handles pages for tab 1, tracked by rankPage and shown through rankAdapter. A success replaces
 * or extends the list and wraps the response fields in a RewardInfo that tags tab 1. If tab 1 is
 * selected, it also hides the waiting view and sets the no-data view; unlike tab 0, nothing is
 * passed to showRewardDetail.
 */
package com.tormelin.zone;

import android.view.View;

import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class RewardTabListener implements PullListener {

    final RewardListActivity activity;

    RewardTabListener(RewardListActivity rla) {
        activity = rla;
    }

    /**
     * Failure clears the refresh indicators and the loading flag and moves the page counter back,
     * but leaves the waiting view up.
     */
    @Override
    public void onError(int i, int i1, LoadOptions loadOptions) {
        if (activity.rankPage > 1) activity.rankPage--;
        if (activity.refreshGroup != null && activity.refreshGroup.isHeaderRefreshing()) {
            activity.refreshGroup.collapseHeader();
        }
        if (activity.refreshGroup != null && activity.refreshGroup.isFooterRefreshing()) {
            activity.refreshGroup.collapseFooter();
        }
        activity.loading = false;
    }

    @Override
    public void onPulled(int i, Object object, LoadOptions loadOptions) {
        // The pulled object must be a Response_40065 or the cast throws.
        handleRankPage(i, (ProtocolData.Response_40065) object, loadOptions);
    }

    public void handleRankPage(int i, ProtocolData.Response_40065 response, LoadOptions loadOptions) {
        // A refused page is asked for again by the next load-more.
        if (response.resultState != 10000 && activity.rankPage > 1) activity.rankPage--;
        if (response.resultState == 10000) {
            // rankPage 1 comes from a refresh and replaces the list; higher pages come from
            // load-more and are appended.
            if (activity.rankPage != 1) {
                activity.rankAdapter.addItems(response.items);
            } else {
                activity.rankAdapter.setItems(response.items);
            }
            // Only an empty page unregisters load-more: a page of 12 items keeps it registered,
            // unlike tab 0, which stops below 20. The scroll listener still needs 20 rows before
            // it loads more.
            if (response.items.isEmpty()) {
                activity.unregisterScrollListener();
            }
            RewardListActivity.RewardInfo rewardInfo = activity.new RewardInfo(
                    response.name, response.weekReward, response.weekRank,
                    response.nextReward, response.cover, response.tabButtonCaption, response.tabButtonAction);
            activity.tabViews[1].setTag(rewardInfo);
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
        // Cleared on success and refusal alike, so the scroll listener may start the next load.
        activity.loading = false;
    }
}
