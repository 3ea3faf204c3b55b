/*
 * Robolectric tests for the my-comments screen, run against StandInServer. Each test gets the
 * reader's comments onto the server in one of two ways: a new reader writes one through the app's
 * own screens, or the test adds comments straight into Comments by reflection. It then opens
 * MyCommentActivity and polls the adapter until the server's answer has arrived. The signed-in
 * session lives in a static field of UserSessionManager that all tests share, so signOut clears it
 * after each test, and the sign-in check clears it once more on its own.
 */
package com.tormelin.zone.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.text.CommentActivity;
import com.tormelin.bookshelf.usergrade.RealNameCheckActivity;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.common.view.TabGroup;
import com.tormelin.server.Accounts;
import com.tormelin.server.Comments;
import com.tormelin.server.StandInServer;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.sessionmanage.NewReader;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** My comments: a comment that a new reader writes on a store book is listed with its book, a second page once; without a session the screen asks to sign in. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentTest {
	/**
	 * Runs after every test, because the session that signUp leaves in the static field would
	 * otherwise outlive the activity and carry into the next test.
	 */
	@After
	public void signOut() {
		// Writes null straight into the field by reflection, so the next test starts with no
		// current session.
		ReflectionHelpers.setStaticField(UserSessionManager.class, "currentSession", null);
	}

	private static MyCommentActivity open() {
		// Screens.open returns the activity it started, and the cast holds because the intent
		// names MyCommentActivity explicitly.
		return (MyCommentActivity) Screens.open(new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class));
	}

	@Test
	public void theReadersCommentsAreListed() {
		StandInServer.start();
		NewReader reader = NewReader.signUp();
		View window = reader.openStoreBook("The Salt Road", "Write a comment");
		NewReader.row(window, "Write a comment").performClick();
		// Tapping the row starts the comment screen, and the first attempt to post from it starts
		// the real-name check. The test enters an SMS code there, confirms it, and hands the
		// check's result back to the comment screen before typing the text.
		CommentActivity comment = NewReader.next(reader.home, CommentActivity.class);
		RealNameCheckActivity check = NewReader.next(comment, RealNameCheckActivity.class);
		NewReader.enterSmsCode(check, "13800000002");
		check.findViewById(R.id.edit_phone_ok).performClick();
		NewReader.returnResult(check, comment);
		((EditText) comment.findViewById(R.id.editText_content)).setText("Loved every chapter");
		comment.findViewById(R.id.rightButton).performClick();
		// The comment screen finishing is taken as the sign that the comment was sent.
		assertTrue(ZoneScreens.until(comment::isFinishing, 10000));

		MyCommentActivity page = open();
		// A freshly signed-up reader has no other comments, so the list holds exactly one row once
		// the server has answered.
		assertTrue(ZoneScreens.until(() -> page.mAdapter.getCount() == 1, 10000));
		View view = page.mAdapter.getView(0, null, null);
		// the comment's text is made ready off the main thread
		assertTrue(ZoneScreens.until(() -> Screens.text(view).contains("Loved every chapter\n"), 10000));
		String row = Screens.text(view);
		// The row must show both the reader's account and the book's title in its brackets, each
		// ending its own line of the view's text.
		assertTrue(row, row.contains(reader.account + "\n") && row.contains("\u300aThe Salt Road\u300b\n"));
	}

	/** A picture that can't be loaded keeps its placeholder. */
	@Test
	public void aPictureInACommentIsShownAsAnImage() {
		StandInServer server = StandInServer.start();
		NewReader reader = NewReader.signUp();
		// Adds the comment straight on the server by reflection, with book "1001", the reader's
		// account, an empty string, the text and 5. The text holds two img tags: the first points
		// at a file the server serves, the second at one it does not.
		ReflectionHelpers.callStaticMethod(Comments.class, "add", ClassParameter.from(String.class, "1001"),
				ClassParameter.from(Accounts.Account.class, Accounts.get(reader.account)), ClassParameter.from(String.class, ""),
				ClassParameter.from(String.class, "Sea view <img src='" + server.url("/files/2001/1-1.png") + "'/> at dusk <img src='"
						+ server.url("/files/gone.png") + "'/>"),
				ClassParameter.from(int.class, 5));
		MyCommentActivity page = open();
		assertTrue(ZoneScreens.until(() -> page.mAdapter.getCount() == 1, 10000));
		View view = page.mAdapter.getView(0, null, null);
		// Each img tag becomes U+FFFC, the object replacement character that an image span covers.
		// So both pictures count as images in the text, the one that loaded and the one that kept
		// its placeholder.
		assertTrue(ZoneScreens.until(() -> Screens.text(view).contains("Sea view \uFFFC at dusk \uFFFC\n"), 10000));
	}

	@Test
	public void aSecondPageIsListedOnceAfterTheTabsAreSwitched() {
		StandInServer.start();
		NewReader reader = NewReader.signUp();
		// Adds 21 comments, one more than the 20 that the first page holds (see the next wait), so
		// exactly one comment is left for the second page.
		for (int i = 0; i < 21; i++) {
			ReflectionHelpers.callStaticMethod(Comments.class, "add", ClassParameter.from(String.class, "1001"),
					ClassParameter.from(Accounts.Account.class, Accounts.get(reader.account)), ClassParameter.from(String.class, ""),
					ClassParameter.from(String.class, "Comment " + i), ClassParameter.from(int.class, 5));
		}
		MyCommentActivity page = open();
		assertTrue(ZoneScreens.until(() -> page.mAdapter.getCount() == 20, 10000));
		((RefreshGroup) page.findViewById(R.id.rg_first)).startFooterRefresh();
		// A footer refresh loads the second page, which brings the count from 20 to 21.
		assertTrue(ZoneScreens.until(() -> page.mAdapter.getCount() == 21, 10000));
		TabGroup tabs = (TabGroup) page.findViewById(R.id.tabGroup);
		// Switching to tab 1 and back, with a pause after each switch, must not load the second
		// page again. A repeat load would push the count past 21.
		tabs.setSelectedTabIndex(1);
		Screens.settle(200);
		tabs.setSelectedTabIndex(0);
		Screens.settle(200);
		assertEquals(21, page.mAdapter.getCount());
	}

	@Test
	public void withoutASessionItAsksToSignIn() {
		// the app's start brings back a session that an earlier test kept: let it, then sign out
		Screens.settle(500);
		// Calls signOut directly because @After runs only when the test ends. Calling it here
		// means the screen opens with no session at all.
		signOut();
		MyCommentActivity page = open();
		// With no session, the screen starts the login activity and finishes itself instead of
		// listing anything.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}
}
