/*
 * Pull-to-refresh callback that asks CustomActivity to refresh the replies. ReplySyncListener's
 * onReceiveDevReply is what clears the spinner.
 */
package com.tormelin;

import android.support.v4.widget.SwipeRefreshLayout;

class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final CustomActivity activity;

    SwipeRefreshListener(CustomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshReplies();
    }
}
