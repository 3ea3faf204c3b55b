/*
 * Ties pull-to-refresh on a StyleLayout to a reload: the history state is cleared first, then
 * refresh(false, false) is called.
 */
package com.tormelin.zone.style.view;

import com.tormelin.common.view.RefreshGroup;

class StyleLayoutRefreshListener implements RefreshGroup.RefreshListener {
    final StyleLayout layout;

    StyleLayoutRefreshListener(StyleLayout layout) {
        this.layout = layout;
    }

    public void onRefresh() {
        layout.setmHistoryState(null);
        layout.refresh(false, false);
    }

    /**
     * Scroll state changes from the refresh group are ignored.
     */
    public void onScrollChanged(int state) {

    }

}
