/*
 * Sets and cancels a repeating wake-up broadcast that fires every three days, or at the configured
 * interval in QA mode. cancelRepeat removes the alarm and also clears the notification with id
 * 1236.
 */
package com.tormelin.home;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tormelin.ApplicationInit;
import com.tormelin.util.QaConfig;

public class RepeatNotificationHelper {
	
	public static final String ACTION_REPEAT_NOTIFICATION = "com.tormelin.RepeatNotificationReceiver.RepeatNotification";
	/**
	 * 3 * 86,400,000 ms = 259,200,000 ms, which is three days.
	 */
	public static final long REPEAT_INTERVAL_MS = 86400000 * 3L;
	public static final int REPEAT_NOTIFICATION_ID = 1236;
	public static final String NOTIFICATION_FLAG_EXTRA = "notification_flag";
	public static final int FLAG_ON = 1, FLAG_OFF = 0;
	
	public static void scheduleRepeat() {
		
		long interval = REPEAT_INTERVAL_MS;
		if(QaConfig.getInstance().isQaMode()){
			interval = QaConfig.getInstance().getNotificationInterval();
		}
		
		Intent intent = new Intent(ACTION_REPEAT_NOTIFICATION);
		intent.putExtra(NOTIFICATION_FLAG_EXTRA, FLAG_ON);
		// Setting an alarm for a matching PendingIntent replaces the earlier alarm, so calling
		// this again does not stack alarms even though it does not cancel first.
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(
				ApplicationInit.appContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		AlarmManager alarmManager = (AlarmManager) ApplicationInit.appContext
				.getSystemService(Context.ALARM_SERVICE);
		// A SecurityException from the alarm service is printed and swallowed; no alarm is set and
		// the caller is not told.
		try {
		
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + interval,
					interval, pendingIntent);
		} catch (java.lang.SecurityException e) {
			e.printStackTrace();
		}
	}
	
	public static void cancelRepeat() {
		Intent intent = new Intent(ACTION_REPEAT_NOTIFICATION);
		intent.putExtra(NOTIFICATION_FLAG_EXTRA, FLAG_OFF);
		// Extras are not compared when PendingIntents are matched, so this FLAG_OFF intent finds
		// the alarm that was set with FLAG_ON.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				ApplicationInit.appContext, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) ApplicationInit.appContext
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		NotificationManager notificationManager = (NotificationManager) ApplicationInit.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(REPEAT_NOTIFICATION_ID);
		
	}
}
