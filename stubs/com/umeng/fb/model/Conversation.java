// Stand-in for the Umeng feedback SDK's conversation. The feedback server is not rebuilt: the
// replies stay on the phone, a sync sends none of them (they are marked "not_sent") and brings no
// developer reply, and the listener hears that on the main thread.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Conversation {

    private final List<Reply> replies = new ArrayList<Reply>();

    public List<Reply> getReplyList() {
        return replies;
    }

    public void addUserReply(String content) {
        replies.add(new Reply(content, Reply.TYPE_USER_REPLY, Reply.STATUS_SENDING));
    }

    public void sync(final SyncListener listener) {
        for (Reply reply : replies) {
            if (Reply.STATUS_SENDING.equals(reply.status)) {
                reply.status = Reply.STATUS_NOT_SENT;
            }
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onReceiveDevReply(Collections.<Reply>emptyList());
                }
            });
        }
    }
}
