/*
 * Style data listener for the search activity; its onLoaded and onFailed callbacks both ignore the
 * Response_8001 they receive, so style loads have no effect here.
 */
package com.tormelin.zone.search;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.view.StyleLayout;

class SearchStyleListener implements StyleLayout.StyleDataListener {

    final SearchActivity activity;

    SearchStyleListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(ProtocolData.Response_8001 response) {
    }

    @Override
    public void onFailed(ProtocolData.Response_8001 response) {
    }
}
