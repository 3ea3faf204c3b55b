/*
 * When the broadcast carries a non-zero notification_flag, shows a local reminder built from the
 * app name and a localized text. Tapping the reminder opens Changdu the way a launcher tap would.
 */
package com.tormelin.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tormelin.R;

/**
 * 弹出本地通知的广播接收者
 */
public class RepeatNotificationReceiver extends BroadcastReceiver
{

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getIntExtra("notification_flag", 0) != 0)
        {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Cancelling and then notifying with the same id 1236 means only one copy is ever
            // shown.
            notificationManager.cancel(1236);
            String name = context.getString(R.string.app_name);
            String tickerText = context.getString(R.string.local_notification_text, name);
            int icon = R.drawable.icon;

            Notification notification = new Notification();

            // 设置状态通知文字
            notification.icon = icon;
            notification.tickerText = tickerText;
            // AUTO_CANCEL removes the notification when tapped; INSISTENT repeats its sound until
            // it is cancelled or the notification shade is opened.
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;

            // A MAIN/LAUNCHER intent with NEW_TASK and RESET_TASK_IF_NEEDED brings up the app's
            // existing task when one exists, as a launcher tap does.
            Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.setComponent(new ComponentName(context.getPackageName(), Changdu.class
                    .getName()));
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // Request code 0 and flags 0 mean an equal intent from a later broadcast reuses the
            // same PendingIntent.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            // setLatestEventInfo is deprecated, hence the SuppressWarnings on this method.
            notification.setLatestEventInfo(context, name, tickerText, contentIntent);
            notificationManager.notify(1236, notification);
        }
    }
}
