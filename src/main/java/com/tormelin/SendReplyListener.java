/*
 * Send-button handler: it reads the reply box and clears it, then, for non-empty text, adds the
 * reply, redraws and scrolls the list, and starts a refresh.
 */
package com.tormelin;

import android.text.TextUtils;
import android.view.View;

class SendReplyListener implements View.OnClickListener {

    final CustomActivity activity;

    SendReplyListener(CustomActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        String reply = activity.replyInput.getText().toString();
        // The box is cleared before the check, so empty input still leaves it empty and sends
        // nothing. Whitespace-only text is not empty, so it is sent.
        activity.replyInput.getEditableText().clear();
        if (!TextUtils.isEmpty(reply)) {
            activity.agent.addUserReply(reply);
            activity.replyAdapter.notifyDataSetChanged();
            activity.scrollToLastReply();
            activity.refreshReplies();
        }
    }

}
