// Stand-in for the Umeng feedback SDK's reply: its text, who wrote it ("user_reply" or
// "dev_reply"), its state ("sending", "sent" or "not_sent") and when it was made.
package com.umeng.fb.model;

public class Reply {
    public static final String TYPE_USER_REPLY = "user_reply";
    public static final String STATUS_SENDING = "sending";
    public static final String STATUS_NOT_SENT = "not_sent";

    public String content;
    public String type;
    public String status;
    public long created_at;

    public Reply(String content, String type, String status) {
        this.content = content;
        this.type = type;
        this.status = status;
        this.created_at = System.currentTimeMillis();
    }
}
