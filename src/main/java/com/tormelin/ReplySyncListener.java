/*
 * Feedback sync callback for CustomActivity. Replies the user sent are ignored. When developer
 * replies arrive, it stops the swipe spinner, redraws the reply list and scrolls to the newest
 * entry.
 */
package com.tormelin;

import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

class ReplySyncListener implements SyncListener {

    final CustomActivity activity;

    ReplySyncListener(CustomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSendUserReply(List<Reply> replyList) {
    }

    @Override
    public void onReceiveDevReply(List<Reply> replyList) {
        // When swipeRefresh is null, the whole update is skipped, including the adapter notify and
        // the scroll.
        if (activity.swipeRefresh != null) {
            activity.swipeRefresh.setRefreshing(false);
            activity.replyAdapter.notifyDataSetChanged();
            activity.scrollToLastReply();
        }
    }

}
