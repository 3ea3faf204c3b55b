// Stand-in for the Umeng feedback SDK's agent. The feedback server is not rebuilt: the user info
// and the default conversation are kept in this process, and nothing is uploaded.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

    private static final Conversation defaultConversation = new Conversation();
    private static UserInfo userInfo;

    public FeedbackAgent(Context context) {
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    /** Would send the user info to the feedback server; there is none here. */
    public void updateUserInfo() {
    }

    public Conversation getDefaultConversation() {
        return defaultConversation;
    }
}
