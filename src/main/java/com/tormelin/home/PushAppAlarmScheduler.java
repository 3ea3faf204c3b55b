/*
 * Sets two daily wake-up broadcasts for the app push, one at 12:00 and one at 22:00. Both share
 * one intent but are kept apart by request codes 0 and 1. scheduleDaily cancels both first, and
 * cancel removes both alarms and also clears the notification with id 5555.
 */
package com.tormelin.home;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tormelin.ApplicationInit;

import java.util.Calendar;

public class PushAppAlarmScheduler {
	
	public static final String ACTION_PUSH_APP = "com.tormelin.PushAppNotificationReceiver.PushAppNotification";
	public static final int HOUR_INTERVAL = 24;
	public static final int PUSH_APP_NOTIFICATION_ID = 5555;
	public static final String PUSH_APP_FLAG_EXTRA = "push_notification_flag";
	public static final int FLAG_ON = 1, FLAG_OFF = 0;
	
	public static void scheduleDaily() {
		cancel();
		
		Intent intent = new Intent(ACTION_PUSH_APP);
		intent.putExtra(PUSH_APP_FLAG_EXTRA, FLAG_ON);
		// Request code 0 is the noon alarm; FLAG_UPDATE_CURRENT reuses an existing matching
		// PendingIntent and gives it the new extras.
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(
				ApplicationInit.appContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) ApplicationInit.appContext
				.getSystemService(Context.ALARM_SERVICE);
		// If 12:00 has already passed today, the first alarm is set for tomorrow.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				hourToMillis(12),
				24*60*60*1000,
				pendingIntent);

		// Request code 1 makes this a separate PendingIntent, so the 22:00 alarm does not replace
		// the noon one.
		PendingIntent pendingIntent2 = PendingIntent.getBroadcast(
				ApplicationInit.appContext, 1, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager2 = (AlarmManager) ApplicationInit.appContext
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager2.setRepeating(AlarmManager.RTC_WAKEUP,
				hourToMillis(22),
				24*60*60*1000,
				pendingIntent2);
	}
	public static void cancel() {
		Intent intent = new Intent(ACTION_PUSH_APP);
		intent.putExtra(PUSH_APP_FLAG_EXTRA, FLAG_OFF);
		// FLAG_CANCEL_CURRENT with the same action and request code matches the scheduled alarm,
		// since extras are not compared; each request code has to be cancelled on its own.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				ApplicationInit.appContext, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) ApplicationInit.appContext
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		pendingIntent = PendingIntent.getBroadcast(
				ApplicationInit.appContext, 1, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager = (AlarmManager) ApplicationInit.appContext
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		// Also removes any app push notification already on screen.
		NotificationManager notificationManager = (NotificationManager) ApplicationInit.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(PUSH_APP_NOTIFICATION_ID);
	}

	/**
	 * Today's date at the given hour, on the hour, moved to tomorrow if that time has passed.
	 */
	private static long hourToMillis(int hour){
		// Example: at 14:30, hour 12 gives tomorrow at 12:00:00.000 and hour 22 gives today at
		// 22:00:00.000.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (c.getTimeInMillis() < System.currentTimeMillis()) {
			c.add(Calendar.DATE, 1);
		}
		return c.getTimeInMillis();
	}	
	
}
