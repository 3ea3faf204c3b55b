// Stand-in for the Umeng push SDK's agent. The push service is not rebuilt: the device never gets a
// registration id, so no registration callback comes and no message arrives. The handlers set
// here are kept.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private String messageChannel;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setMessageChannel(String channel) {
        messageChannel = channel;
    }

    public void onAppStart() {
    }

    /** Asks for push; the callback would hear the registration id, which never comes here. */
    public void enable(IUmengRegisterCallback callback) {
    }

    /** The registration id; empty, as the device is not registered. */
    public String getRegistrationId() {
        return "";
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }
}
