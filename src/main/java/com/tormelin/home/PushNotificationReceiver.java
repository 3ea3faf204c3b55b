/*
 * When the broadcast carries a non-zero push_notification_flag, starts a PushMessageTask. A
 * missing flag defaults to 0 and is ignored.
 */
package com.tormelin.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 推送消息广播
 */
public class PushNotificationReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getIntExtra("push_notification_flag", 0) != 0)
        {
            try {
                PushMessageTask messageTask = new PushMessageTask(context);
                messageTask.execute("");
            } catch (Throwable e) { // no handle here
            }
        }

    }

}
