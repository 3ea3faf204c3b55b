/*
 * Checks the alarms the app sets through AlarmManager under Robolectric. The first test starts the
 * app with Screens.start, finds the scheduled alarm whose intent carries ACTION_PUSH, fires it,
 * and expects one notification built from the server's reply. The second builds a push response by
 * hand and passes it straight to PushMessageTask, and the last cancels and re-schedules the
 * chapter alarm, then looks for it among the scheduled alarms.
 */
package com.tormelin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.tormelin.Screens;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.server.StandInServer;
import com.tormelin.zone.push.ChapterPushBroadcastReceiver;
import com.tormelin.zone.push.ChapterPushScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

/** The push alarm that the main screen sets asks the server for a message and shows it; the chapter update alarm can be set again once cancelled. */
@RunWith(RobolectricTestRunner.class)
public class PushAlarmTest {
	@Test
	public void aMessageFromTheServerShowsANotification() throws Exception {
		Screens.start();
		StandInServer.start();
		Context app = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Alarms are told apart by the action of their saved intent, since other alarms may be set
		// at start as well.
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (PushAlarmScheduler.ACTION_PUSH.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				// send() fires the alarm's PendingIntent now instead of waiting for its time.
				alarm.operation.send();
			}
		}
		Screens.settle(2000);
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("New in the store", shadowOf(shown.get(0)).getContentTitle().toString());
	}

	@Test
	public void aMessageWithALinkShowsANotificationThatOpensTheLink() {
		Context app = RuntimeEnvironment.getApplication();
		// The reply is built field by field; the test checks only that its link reaches the
		// notification's intent.
		byte[] reply = StandInServer.Reply.ok(new StandInServer.Reply().l(2).s("A new book").s("http://localhost/book")
				.s("Read it now").i(24)).bytes();
		// PushMessageResponse is an inner class, so it needs an outer ProtocolData instance, hence
		// getInstance().new.
		new PushMessageTask(app).showNotification(ProtocolData.getInstance().new PushMessageResponse(reply));
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("http://localhost/book",
				shadowOf(shown.get(0).contentIntent).getSavedIntent().getStringExtra(Changdu.INTENT_URL_KEY));
	}

	@Test
	public void theChapterAlarmIsSetAgainAfterItWasCancelled() {
		Screens.start();
		ChapterPushScheduler.cancelPush();
		ChapterPushScheduler.schedulePush();
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		boolean set = false;
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			// The |= keeps set true once any alarm with PUSH_ACTION has been seen.
			set |= ChapterPushBroadcastReceiver.PUSH_ACTION.equals(shadowOf(alarm.operation).getSavedIntent().getAction());
		}
		assertTrue(set);
	}
}
