/*
 * Drives the feedback screen. Typing a reply and pressing send must clear the field and add a row
 * to the reply list. The contact panel, opened from the title bar, must keep its text for the
 * signed-in account. One test signs a user in through the static session in UserSessionManager,
 * and signOut clears that field after every test so the next one starts signed out.
 */
package com.tormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The feedback screen, over the feedback service's stand-in that keeps replies on the phone. */
@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest {
	@Test
	public void aSentReplyIsListedAndMarkedNotSent() {
		CustomActivity feedback = Robolectric.buildActivity(CustomActivity.class).setup().get();
		// 200 ms pass so the list has finished its first load before its rows are counted.
		Screens.settle(200);
		ListView replies = feedback.findViewById(R.id.fb_reply_list);
		assertEquals(0, replies.getAdapter().getCount());

		((EditText) feedback.findViewById(R.id.fb_send_content)).setText("Pages jump back");
		feedback.findViewById(R.id.fb_send_btn).performClick();
		Screens.settle(200);
		assertEquals("", ((EditText) feedback.findViewById(R.id.fb_send_content)).getText().toString());
		assertEquals(1, replies.getAdapter().getCount());
		// The row is built straight from the adapter, without scrolling, so its text and state can
		// be read.
		View row = replies.getAdapter().getView(0, null, replies);
		assertTrue(Screens.text(row).contains("Pages jump back"));
		// The reply is listed even though it is marked failed, so the row keeps what was typed.
		assertEquals(View.VISIBLE, row.findViewById(R.id.fb_reply_state_failed).getVisibility());

		((EditText) feedback.findViewById(R.id.fb_send_content)).setText("");
		feedback.findViewById(R.id.fb_send_btn).performClick();
		assertEquals("an empty reply is not sent", 1, replies.getAdapter().getCount());
	}

	/** Opens the contact panel, hidden at start, with the title bar's button; it takes the reply panel's place. */
	private static View openContact(CustomActivity feedback) {
		View contact = feedback.findViewById(R.id.umeng_fb_contact_layout);
		assertEquals(View.GONE, contact.getVisibility());
		feedback.findViewById(R.id.right_view).performClick();
		assertEquals(View.VISIBLE, contact.getVisibility());
		assertEquals(View.GONE, feedback.findViewById(R.id.fb_input_layout).getVisibility());
		return contact;
	}

	@Test
	public void theContactIsKeptForTheNextTime() {
		UserInfo2 user = new UserInfo2();
		user.setAccount("reader");
		UserSessionManager.setCurrentSession(user);
		CustomActivity feedback = Robolectric.buildActivity(CustomActivity.class).setup().get();
		View contact = openContact(feedback);
		((EditText) feedback.findViewById(R.id.fb_contact_content)).setText("reader@localhost");
		// Confirming hides the contact panel and brings the reply panel back.
		feedback.findViewById(R.id.fb_ok_btn).performClick();
		assertEquals(View.GONE, contact.getVisibility());
		assertEquals(View.VISIBLE, feedback.findViewById(R.id.fb_input_layout).getVisibility());

		// A new screen, with the same user still signed in, must show the saved contact, so the
		// contact outlives the first screen.
		CustomActivity again = Robolectric.buildActivity(CustomActivity.class).setup().get();
		openContact(again);
		assertEquals("reader@localhost", ((EditText) again.findViewById(R.id.fb_contact_content)).getText().toString());
	}

	@After
	public void signOut() {
		// This runs even after a failed assertion, so a signed-in user does not carry into the
		// next test.
		ReflectionHelpers.setStaticField(UserSessionManager.class, "currentSession", null);
	}
}
