/*
 * Pull-to-refresh handler for XimalayaOrdersActivity. A refresh reloads from page 1 via
 * requestPage, and scroll changes are ignored.
 */
package com.tormelin.realvoice.ximalaya;

import com.tormelin.common.view.RefreshGroup;

class OrdersRefreshListener implements RefreshGroup.RefreshListener {
    final XimalayaOrdersActivity activity;

    OrdersRefreshListener(XimalayaOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged(int i) {
    }

    @Override
    public void onRefresh() {
        activity.requestPage(XimalayaConstants.REQUEST_PAGE_START, true);
    }
}
