/*
 * Handles a broadcast carrying a non-zero push_sign_notification_flag. Only while sign-in is still
 * needed, it posts a sign-in reminder that opens Changdu like a launcher tap. The ticker text
 * comes from AppUtil, falling back to a localized string built with the app name.
 */
package com.tormelin.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.util.AppUtil;

public class SignNotificationReceiver extends BroadcastReceiver
{
    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getIntExtra("push_sign_notification_flag", 0) != 0)
        {
            // When needSignIn is false, nothing is posted, so no reminder appears once the user
            // has signed in.
            if(NdDataHelper.needSignIn())
            {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                
                // Cancelling and then notifying with the same id 6666 replaces any earlier
                // reminder instead of adding another.
                notificationManager.cancel(6666);
                String name = context.getString(R.string.app_name);
                
                
                String tickerText = AppUtil.getSignText();
                // The fallback covers both a null and an empty sign text.
                if(TextUtils.isEmpty(tickerText)){
                	tickerText = context.getString(R.string.sign_notification_text, name);
                }
                int icon = R.drawable.icon;
                Notification notification = new Notification();
                
                // 设置状态通知文字
                notification.icon = icon;
                notification.tickerText = tickerText;
                // AUTO_CANCEL clears the notification on tap; INSISTENT repeats its sound until it
                // is cancelled or the shade is opened.
                notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
                
                // A MAIN/LAUNCHER intent with NEW_TASK and RESET_TASK_IF_NEEDED resumes the app's
                // existing task when there is one.
                Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                notificationIntent.setComponent(new ComponentName(context.getPackageName(), Changdu.class.getName()));
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                
                // Request code 0 and flags 0 mean equal intents share one PendingIntent across
                // broadcasts.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                notification.setLatestEventInfo(context, name, tickerText, contentIntent);
                // A failure to post is printed and the receiver returns normally.
                try {
                    notificationManager.notify(6666, notification);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
