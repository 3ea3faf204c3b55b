/*
 * Feedback sync callback for the network check screen: incoming developer replies are ignored, and
 * once the user's reply is sent it shows a short success toast and closes the activity.
 */
package com.tormelin.setting;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

class NetCheckSyncListener implements SyncListener {
    final NetCheckActivity activity;

    NetCheckSyncListener(NetCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveDevReply(List<Reply> replies) {
    }

    @Override
    public void onSendUserReply(List<Reply> replies) {
        ToastUtils.showResShort(
                R.string.send_success_tip);
        activity.finish();
    }
}
