/*
 * Receives page-load results for a StyleView's load-more button and undoes what
 * LoadMoreClickListener shows: when the result is for the StyleView's current pageState, the
 * progress bar is hidden and the button text is shown again, and a success also updates the
 * load-more state.
 */
package com.tormelin.zone.style.view;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.StylePagination;
import com.tormelin.zone.style.StyleRequestManager;

class StyleViewLoadCallback implements StyleRequestManager.PageLoadListener {
    final StyleView styleView;

    StyleViewLoadCallback(StyleView styleView) {
        this.styleView = styleView;
    }

    public void onLoadSucceeded(StylePagination pagination, ProtocolData.PortalForm form) {
        if (pagination == styleView.pageState) {
            // INVISIBLE keeps the bar's space in the layout, matching the INVISIBLE used for the
            // text while loading.
            if (styleView.loadMoreBar != null)
                styleView.loadMoreBar.setVisibility(View.INVISIBLE);
            if (styleView.loadMoreText != null)
                styleView.loadMoreText.setVisibility(View.VISIBLE);
            styleView.updateLoadMoreState(pagination);
        }
    }

    public void onLoadFailed(StylePagination pagination) {
        // The error toast is shown for every failure, even one for a pagination that is no longer
        // current; only the button reset below is limited to the current one.
        ToastUtils.showResShort(R.string.network_error);
        if (pagination == styleView.pageState) {
            if (styleView.loadMoreBar != null)
                styleView.loadMoreBar.setVisibility(View.INVISIBLE);
            if (styleView.loadMoreText != null)
                styleView.loadMoreText.setVisibility(View.VISIBLE);
        }
    }
}
