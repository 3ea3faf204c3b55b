/*
 * Watches the givers list scroll and starts loading the next page by adding the footer and
 * starting the footer refresh of the activity's refresh group.
 */
package com.tormelin.bookread.text;

import android.widget.AbsListView;

/**
 * Shows the loading footer and asks for the next page once the list of givers is scrolled to its
 * end and more pages are left.
 */
class GivePresentScrollListener implements AbsListView.OnScrollListener {
    private final GivePresentActivity activity;

    GivePresentScrollListener(GivePresentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Returns early while the list is empty, the last row is not yet on screen, no pagination
        // is known, the last page is already loaded (pageIndex 3 of pageNum 3, say) or the footer
        // is already shown, which keeps one load from starting twice.
        if (totalItemCount == 0 || firstVisibleItem + visibleItemCount < totalItemCount
                || activity.pagination == null || activity.pagination.pageIndex >= activity.pagination.pageNum
                || activity.hasFooterView(activity.itemList, activity.footerView)) {
            return;
        }
        activity.itemList.addFooterView(activity.footerView);
        activity.itemRefreshGroup.startFooterRefresh();
    }
}
