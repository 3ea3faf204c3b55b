/*
 * Handles the hot tag network reply. Both success and error hide the loading view and stop the
 * refresh button's animation, and a reply with state 10000 replaces the shown hot tags.
 */
package com.tormelin.zone.search;

import android.view.View;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class TagResultCallback implements PullListener {

    final SearchActivity activity;

    TagResultCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int what, Object data, NetDataLoader.LoadOptions options) {
        applyTagResult(what, (ProtocolData.Response_105) data, options);
    }

    @Override
    public void onError(int what, int subWhat, NetDataLoader.LoadOptions options) {
        // On error, loadHotWords(true) is called again right after the loading view is hidden.
        activity.searchViews.loadingView.setVisibility(View.GONE);
        activity.loadHotWords(true);
        activity.searchViews.refreshButton.clearAnimation();
    }

    public void applyTagResult(int what, ProtocolData.Response_105 protocolData,
                               NetDataLoader.LoadOptions options) {
        activity.searchViews.loadingView.setVisibility(View.GONE);
        // Any other state keeps the tags already displayed.
        if (protocolData.resultState == 10000) {
            activity.searchViews.setHotTags(protocolData.tagNameList);
        }
        activity.searchViews.refreshButton.clearAnimation();
    }
}
