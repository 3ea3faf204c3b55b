/*
 * Handler that answers every message, whatever its what value, by asking its CustomActivity to
 * refresh the replies.
 */
package com.tormelin;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

    final CustomActivity activity;

    RefreshHandler(CustomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.refreshReplies();
    }

}
