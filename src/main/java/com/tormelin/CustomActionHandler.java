/*
 * Umeng notification-click handler that shows the message's custom payload as a long toast for
 * custom-action notifications; the stored application reference is not read.
 */
package com.tormelin;

import android.content.Context;
import android.widget.Toast;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

class CustomActionHandler extends UmengNotificationClickHandler {
    final ApplicationInit application;

    CustomActionHandler(ApplicationInit application) {
        this.application = application;
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
    }
}
