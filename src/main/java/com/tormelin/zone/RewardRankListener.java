/*
 * Handles pages for tab 0, tracked by giftPage and shown through giftAdapter. A success replaces
 * or extends the list and ends load-more after a short page. It also wraps the response's name,
 * reward, rank, cover and tab button fields in a RewardInfo that tags tab 0 and is shown by
 * showRewardDetail. Refused or failed pages move giftPage back.
 */
package com.tormelin.zone;

import android.view.View;

import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class RewardRankListener implements PullListener {

    final RewardListActivity activity;

    RewardRankListener(RewardListActivity rla) {
        activity = rla;
    }

    /**
     * Failure collapses both refresh indicators, hides the waiting view and moves the page counter
     * back, so another load asks for the same page.
     */
    @Override
    public void onError(int i, int i1, LoadOptions loadOptions) {
        if (activity.giftPage > 1) activity.giftPage--;
        if (activity.refreshGroup != null && activity.refreshGroup.isHeaderRefreshing()) {
            activity.refreshGroup.collapseHeader();
        }
        // Unlike RewardTabListener's onError, this hides the waiting view whichever tab is
        // selected.
        activity.hideWaiting();
        if (activity.refreshGroup != null && activity.refreshGroup.isFooterRefreshing()) {
            activity.refreshGroup.collapseFooter();
        }
        activity.loading = false;
    }

    @Override
    public void onPulled(int i, Object object, LoadOptions loadOptions) {
        // The pulled object must be a Response_40063 or the cast throws.
        handleGiftPage(i, (ProtocolData.Response_40063) object, loadOptions);
    }

    /**
     * On a non-success code the list is left unchanged and the page counter goes back; the refresh
     * and waiting views are closed and the loading flag is reset.
     */
    public void handleGiftPage(int i, ProtocolData.Response_40063 response, LoadOptions loadOptions) {
        if (response.resultState != 10000 && activity.giftPage > 1) activity.giftPage--;
        if (response.resultState == 10000) {
            // A refresh sets giftPage to 1, so its page replaces the list; load-more raises the
            // counter, so pages 2 and later are appended.
            if (activity.giftPage != 1) {
                activity.giftAdapter.addItems(response.items);
            } else {
                activity.giftAdapter.setItems(response.items);
            }
            // Fewer than 20 items, for example 15, means the last page, so load-more scrolling
            // stops until a refresh or a tab switch registers it again.
            if (response.items.size() < 20) {
                activity.unregisterScrollListener();
            }

            // This tag is what RewardListSelectClickListener reads on click.
            RewardListActivity.RewardInfo rewardInfo = activity.new RewardInfo(
                    response.name, response.weekReward, response.weekRank,
                    response.nextReward, response.cover, response.tabButtonCaption, response.tabButtonAction);
            activity.tabViews[0].setTag(rewardInfo);
            // Shown on every success, whichever tab is selected.
            activity.showRewardDetail(rewardInfo, 0);

            if (activity.tabViews[0].isSelected()) {
                activity.hideWaiting();
                if (activity.giftAdapter.getCount() < 1) {
                    activity.noDataView.setVisibility(View.VISIBLE);
                } else {
                    activity.noDataView.setVisibility(View.GONE);
                }
            }
        } else if (activity.tabViews[0].isSelected()) {
            activity.hideWaiting();
        }
        if (activity.refreshGroup != null && activity.refreshGroup.isHeaderRefreshing()) {
            activity.refreshGroup.collapseHeader();
        }
        if (activity.refreshGroup != null && activity.refreshGroup.isFooterRefreshing()) {
            activity.refreshGroup.collapseFooter();
        }
        activity.loading = false;
    }
}
