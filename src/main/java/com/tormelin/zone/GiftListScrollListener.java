/*
 * On each scroll, starts the footer refresh (load-more) only when the list is at its bottom, no
 * load is running, and the list already shows at least 20 rows.
 */
package com.tormelin.zone;

import android.view.ViewTreeObserver;

class GiftListScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    final GiftListActivity activity;

    GiftListScrollListener(GiftListActivity gla) {
        activity = gla;
    }

    @Override
    public void onScrollChanged() {
        if (activity.refreshGroup.isAtBottom(activity.giftList)
                && !activity.loading
                && activity.giftList.getAdapter().getCount() >= 20) {
            activity.refreshGroup.startFooterRefresh();
        }
    }
}
