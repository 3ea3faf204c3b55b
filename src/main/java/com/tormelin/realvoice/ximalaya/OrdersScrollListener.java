/*
 * Loads the next orders page when scrolling stops near the end of the list; scroll movement itself
 * is ignored.
 */
package com.tormelin.realvoice.ximalaya;

import android.widget.AbsListView;

class OrdersScrollListener implements AbsListView.OnScrollListener {
    final XimalayaOrdersActivity activity;

    OrdersScrollListener(XimalayaOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The threshold is five rows before the end: 20 rows gives 15, so a last visible
            // position of 16 or more loads. With 5 rows or fewer it is count - 1, for example 3
            // gives 2.
            int threshold = absListView.getCount();
            if (threshold - 5 > 0) {
                threshold -= 5;
            } else {
                threshold--;
            }
            if (absListView.getLastVisiblePosition() > threshold && (
                    activity.data == null || activity.page < activity.getTotalPage2())) {
                activity.loadPage(activity.page);
            }

        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }
}
