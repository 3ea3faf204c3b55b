/*
 * Umeng message handler that moves custom messages onto the main thread and builds notifications
 * with the library's default behaviour.
 */
package com.tormelin;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

class CustomMessageHandler extends UmengMessageHandler {
    final ApplicationInit application;

    CustomMessageHandler(ApplicationInit application) {
        this.application = application;
    }

    @Override
    public void dealWithCustomMessage(Context context, UMessage msg) {
        // Posting to ApplicationInit.mainHandler runs the click tracking and PushManager delivery
        // in MessageClickRunnable on that handler's thread.
        ApplicationInit.mainHandler.post(new MessageClickRunnable(this, msg, context));
    }

    @Override
    public Notification getNotification(Context context, UMessage msg) {
        int id = msg.builder_id;
        return super.getNotification(context, msg);
    }
}
