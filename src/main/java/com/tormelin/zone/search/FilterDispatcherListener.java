/*
 * Handles the dispatcher's retry on the filter screen by keeping the dispatcher visible and
 * starting a load of kind 0.
 */
package com.tormelin.zone.search;

import android.view.View;

import com.tormelin.common.view.RefreshDispatcher;

class FilterDispatcherListener implements RefreshDispatcher.OnDispatcherListener {
    final SearchFilterActivity activity;
    FilterDispatcherListener(SearchFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDispatch() {
        if (activity.refreshDispatcher != null) {
            activity.refreshDispatcher.showLoading(false);
            activity.refreshDispatcher.setVisibility(View.VISIBLE);
        }
        // Kind 0 makes the result rebuild the list and attach the adapter again.
        SearchFilterActivity.startLoad(activity, 0);

    }
}
