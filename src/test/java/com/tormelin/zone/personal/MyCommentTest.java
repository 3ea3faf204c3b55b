package com.tormelin.zone.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.tormelin.Screens;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** My comments: a signed-in reader's comments as the server lists them; without a session the screen asks to sign in. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentTest {
	@After
	public void signOut() {
		ReflectionHelpers.setStaticField(UserSessionManager.class, "currentSession", null);
	}

	private static MyCommentActivity open() {
		return (MyCommentActivity) Screens.open(new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class));
	}

	@Test
	public void theReadersCommentsAreListed() {
		StandInServer server = StandInServer.start();
		Reply book = new Reply().l(9).s("").s("").s("Dragon Book").s("").i(0).s("").s("").s("").s("Dragon Book");
		Reply comment = new Reply().l(1).l(5).s("Ann").s("").s("Great book").s("Loved every chapter").i(5).s("2024-05-01")
				.i(0).i(0).s("").s("").i(1).s("").i(1).record(book).s("").i(0);
		server.answer(30019, Reply.ok(new Reply().i(1).record(comment).i(1).record(new Reply().i(1).i(1).i(20).i(1))).bytes());
		UserInfo2 reader = new UserInfo2();
		reader.setUserId(5L);
		UserSessionManager.setCurrentSession(reader);

		MyCommentActivity page = open();
		assertTrue(ZoneScreens.until(() -> page.mAdapter.getCount() == 1, 10000));
		View view = page.mAdapter.getView(0, null, null);
		// the comment's text is made ready off the main thread
		assertTrue(ZoneScreens.until(() -> Screens.text(view).contains("Loved every chapter\n"), 10000));
		String row = Screens.text(view);
		assertTrue(row, row.contains("Ann\n") && row.contains("Great book\n")
				&& row.contains("\u300aDragon Book\u300b\n"));
	}

	@Test
	public void withoutASessionItAsksToSignIn() {
		// the app's start brings back a session that an earlier test kept: let it, then sign out
		Screens.settle(500);
		signOut();
		MyCommentActivity page = open();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}
}
