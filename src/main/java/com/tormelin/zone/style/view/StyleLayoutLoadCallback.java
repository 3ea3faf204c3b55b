/*
 * Receives page-load results for a StyleLayout: on success it updates the footer and clears the
 * pendingClear flag that StyleLayoutScrollListener sets before it requests a page, and on failure
 * it shows a short network error toast.
 */
package com.tormelin.zone.style.view;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.StylePagination;
import com.tormelin.zone.style.StyleRequestManager;

class StyleLayoutLoadCallback implements StyleRequestManager.PageLoadListener {
    final StyleLayout layout;

    StyleLayoutLoadCallback(StyleLayout layout) {
        this.layout = layout;
    }

    public void onLoadSucceeded(StylePagination pagination, ProtocolData.PortalForm portalForm) {
        // The identity check skips the footer update when the result belongs to a pagination
        // object other than the layout's current pageInfo.
        if (pagination == layout.pageInfo) {
            layout.updateFooter(pagination);
        }
        layout.pendingClear = false;
    }

    public void onLoadFailed(StylePagination pagination) {
        ToastUtils.showResShort(R.string.network_error);
    }

}
