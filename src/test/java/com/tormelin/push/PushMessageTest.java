/*
 * Feeds JSON push messages to PushManager through parseMsgInfo and then onMessage or
 * handleMessage, and reads the outcome from Robolectric's notification manager shadow or the
 * message database. A type 0 notice shows a notification whose tap opens its act address; a type 1
 * private message is stored under the sender's uid.
 */
package com.tormelin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tormelin.storage.DatabaseManager;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Push messages as the push service hands them on: a notice shows as a notification, a private message is kept. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final PushManager push = PushManager.getInstance(app);

	@After
	public void signOut() {
		ReflectionHelpers.setStaticField(UserSessionManager.class, "currentSession", null);
	}

	@Test
	public void aNoticeWithALinkShowsANotificationThatOpensTheLink() {
		// The msg holds an anchor tag that the notification text must drop, keeping only the
		// words.
		push.onMessage(push.parseMsgInfo("{'msgid':1,'type':0,'msg':'New <a href=ndaction:x(y)>books</a> today','act':'http://localhost/news'}"), "");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getNotification(PushManager.NOTIFY_ID);
		assertEquals("New books today", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
		// getSavedIntent returns the intent the PendingIntent was built from, so the test can see
		// where a tap would go.
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(ShowInfoBrowserActivity.class.getName(), open.getComponent().getClassName());
		// The address gains a query after act, so only its start is compared.
		assertEquals(true, open.getStringExtra("code_visit_url").startsWith("http://localhost/news?"));
	}

	@Test
	public void aNoticeFetchedAgainWithTheOldMessagesShowsNoNotification() {
		// Unlike onMessage, this call with false must leave no notification under NOTIFY_ID.
		push.handleMessage(push.parseMsgInfo("{'msgid':3,'type':0,'msg':'Old news','act':'http://localhost/old'}"), false, "");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(manager).getNotification(PushManager.NOTIFY_ID));
	}

	@Test
	public void aPrivateMessageToTheReaderIsKept() {
		UserInfo2 reader = new UserInfo2();
		reader.setUserId(5L);
		UserSessionManager.setCurrentSession(reader);
		// Starts the message store empty, so getLatestMessage can only find this message.
		DatabaseManager.resetMessageDB();
		push.onMessage(push.parseMsgInfo("{'msgid':2,'type':1,'uid':77,'touid':0,'nick':'Ann','msg':'hello+there','ts':'2024-05-01 10:00:00'}"), "");
		// The plus in "hello+there" is stored as %20, and the message is filed under the sender
		// uid 77, not the signed-in reader 5.
		assertEquals("hello%20there", DatabaseManager.getMessageDB().getLatestMessage("77").msg);
	}
}
