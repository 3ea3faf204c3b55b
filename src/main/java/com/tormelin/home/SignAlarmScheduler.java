/*
 * Sets a daily wake-up broadcast at the user's sign time, falling back to 20:00. scheduleDaily
 * cancels the old alarm first and computes today's trigger time with getSignTriggerTime. It moves
 * that time one day forward if it has passed, then repeats every 24 hours. cancel also clears the
 * notification with id 6666.
 */
package com.tormelin.home;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.util.AppUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SignAlarmScheduler {

	public static final String ACTION_SIGN = "com.tormelin.home.SignNotificationReceiver";
	public static final int HOUR_INTERVAL = 24;
	public static final int SIGN_NOTIFICATION_ID = 6666;
	public static final String SIGN_FLAG_EXTRA = "push_sign_notification_flag";
	public static final int FLAG_ON = 1, FLAG_OFF = 0;
	
	public static final int DEFAULT_SIGN_HOUR = 20;

	public static void scheduleDaily() {
		cancel();

		Intent intent = new Intent(ACTION_SIGN);
		intent.putExtra(SIGN_FLAG_EXTRA, FLAG_ON);
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
		
		// If the sign time has already passed today, the first alarm is set for tomorrow, then every 24 hours.
		long triggerTime = getSignTriggerTime();
		// Example: at 21:00 with no sign time set, 20:00 today has passed, so the first alarm
		// falls tomorrow at 20:00.
		if (triggerTime < System.currentTimeMillis()) {
			triggerTime += 24 * 60 * 60 * 1000;
		}
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, 24 * 60 * 60 * 1000, pendingIntent);
	}

	public static void cancel() {
		Intent intent = new Intent(ACTION_SIGN);
		intent.putExtra(SIGN_FLAG_EXTRA, FLAG_OFF);
		// Matches the alarm set by scheduleDaily because the action and request code 0 are the
		// same and extras are not compared.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		cancelNotification();
	}
	
	public static void cancelNotification() {
		NotificationManager notificationManager = (NotificationManager) ApplicationInit.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(SIGN_NOTIFICATION_ID);
	}

	/**
	 * Unlike the PushAppAlarmScheduler version, this never moves to the next day; scheduleDaily
	 * does that instead.
	 */
	private static long hourToMillis(int hour) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
	
	private static long getSignTriggerTime(){
		String signTime = AppUtil.getSignTime();
		
		if(!TextUtils.isEmpty(signTime)){
			Calendar calendar = Calendar.getInstance();
			// "08:30" parses to a Date on the epoch day; only its hour and minute are copied onto
			// today, which gives today at 08:30:00.000.
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			try {
				Date date = format.parse(signTime);
				calendar.set(Calendar.HOUR_OF_DAY, date.getHours());  
				calendar.set(Calendar.MINUTE, date.getMinutes());  
				calendar.set(Calendar.SECOND, 0);  
				calendar.set(Calendar.MILLISECOND, 0);  
				return calendar.getTimeInMillis();  
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// no or unparsable sign time: fall back to the default hour
		return hourToMillis(DEFAULT_SIGN_HOUR);
	}

}
