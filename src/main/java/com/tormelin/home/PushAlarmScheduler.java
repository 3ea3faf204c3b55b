/*
 * Schedules a repeating wake-up broadcast for push messages, spaced by the interval the server
 * last sent through PushMessageTask. schedule always cancels the earlier alarm before setting a
 * new one. cancel builds a matching PendingIntent so the alarm can be removed.
 */
package com.tormelin.home;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;
import com.tormelin.util.QaConfig;

public class PushAlarmScheduler {

	public static final String ACTION_PUSH = "com.tormelin.PushNotificationReceiver.PushNotification";
	public static final int DEFAULT_INTERVAL_HOURS = 4;
	public static final int PUSH_NOTIFICATION_ID = 1236;
	public static final String PUSH_FLAG_EXTRA = "push_notification_flag";
	public static final int FLAG_ON = 1, FLAG_OFF = 0;

	public static void schedule() {
		cancel();

		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		// The stored value is in hours, default 4: 4 * 60 * 60 * 1000 = 14,400,000 ms.
		long interval = sp.getInt("PushTimeInterval", DEFAULT_INTERVAL_HOURS) * 60 * 60
				* 1000;
		// In QA mode the configured value is used directly as milliseconds.
		if (QaConfig.getInstance().isQaMode()) {
			interval = QaConfig.getInstance().getNotificationInterval();
		}

		Intent intent = new Intent(ACTION_PUSH);
		intent.putExtra(PUSH_FLAG_EXTRA, FLAG_ON);
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(
				ApplicationInit.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) ApplicationInit.appContext
				.getSystemService(Context.ALARM_SERVICE);
		// The first broadcast fires one interval from now, then again every interval.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + interval, interval, pendingIntent);
	}

	public static void cancel() {
		Intent intent = new Intent(ACTION_PUSH);
		intent.putExtra(PUSH_FLAG_EXTRA, FLAG_OFF);
		// Extras are ignored when PendingIntents are matched, so this FLAG_OFF intent with request
		// code 0 still matches the one schedule registered.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				ApplicationInit.appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) ApplicationInit.appContext
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

}
