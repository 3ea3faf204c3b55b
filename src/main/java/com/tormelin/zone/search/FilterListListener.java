/*
 * Handles pull-to-refresh on the filter list by reloading with kind 1, which replaces the shown
 * filters and notifies the attached adapter; scroll and footer events do nothing.
 */
package com.tormelin.zone.search;

import com.tormelin.common.view.RefreshListLayout;

class FilterListListener implements RefreshListLayout.OnRefreshListListener {
    final SearchFilterActivity activity;

    FilterListListener(SearchFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged(int y) {

    }

    @Override
    public void onRefresh() {
        SearchFilterActivity.startLoad(activity, 1);

    }

    @Override
    public void onFooterRefresh() {

    }
}
