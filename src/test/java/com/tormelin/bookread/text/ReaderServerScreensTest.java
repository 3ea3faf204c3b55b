/*
 * Checks each book screen that talks to the server. StandInServer replies are scripted per action
 * id with answer, and the requests it records are inspected with request. The @Before method
 * starts the server and signs in an account named "reader" through UserSessionManager, and the
 * @After method clears the session again. Each test primes its replies before opening the screen,
 * taps a button, and calls waitFor with the expected action id. It then settles, so the reply's
 * toast or finish has been handled before anything is asserted.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.server.StandInServer;
import com.tormelin.paragraphmark.ParagraphMarkActivity;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

/** The screens on a book that talk to the server, answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ReaderServerScreensTest {
	/**
	 * The running server for the current test; request returns null for an action id that has not
	 * been sent yet, which some tests assert.
	 */
	private StandInServer server;

	@Before
	public void start() {
		server = StandInServer.start();
		UserInfo2 reader = new UserInfo2();
		reader.setAccount("reader");
		// A session exists before any screen opens; signOut removes it after each test.
		UserSessionManager.setCurrentSession(reader);
	}

	@After
	public void signOut() {
		UserSessionManager.setCurrentSession(null);
	}

	/**
	 * Extras come as name/value pairs, so their count must be even; e.g. ("a","1","b","2") puts
	 * a=1 and b=2.
	 */
	private static Activity open(Class<? extends Activity> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		Activity activity = Screens.open(intent);
		// The 500 ms settle lets the screen's opening work run before the caller looks at it.
		Screens.settle(500);
		return activity;
	}

	private void waitFor(int actionId) throws InterruptedException {
		// Polls up to 100 times, 50 ms asleep plus a 20 ms settle each, about 7 seconds in all. It
		// returns silently on timeout, so the assertion that follows is what fails.
		for (int k = 0; k < 100 && server.request(actionId) == null; k++) {
			Thread.sleep(50);
			Screens.settle(20);
		}
	}

	@Test
	public void hasteningSendsTheChosenTickets() throws Exception {
		// Both replies are primed before the screen opens, so its first request is answered at
		// once.
		server.answer(7002, Reply.ok(new Reply().s("7002").s("").i(0).s("").s("Ann").i(12)
				.s("Soon,1,3|Today,2,5").s("Tickets urge the author on.")).bytes());
		server.answer(7001, Reply.ok(new Reply().s("7001").s("").i(0).s("The author was urged.").i(1).l(0).s("").i(0)).bytes());
		Activity screen = open(HastenActivity.class, HastenActivity.EXTRA_BOOK_ID, "b42", HastenActivity.EXTRA_RES_TYPE, "1",
				HastenActivity.EXTRA_ACTION_URL, server.url("/api?ActionID=7001&resid=b42"));
		Screens.settle(1000);
		String shown = Screens.text(screen.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Ann") && shown.contains("Tickets urge the author on."));
		// The opening request carries the book id from the extras as resid.
		assertEquals("b42", server.request(7002).param("resid"));

		screen.findViewById(R.id.tv_send).performClick();
		waitFor(7001);
		Screens.settle(500);
		// The send goes out as a form body, not as query parameters, so the body bytes are
		// compared whole.
		assertEquals("ticketCount=3&urgeType=1", new String(server.request(7001).body, StandardCharsets.UTF_8));
		assertEquals("The author was urged.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ticketsAreGivenToTheBook() throws Exception {
		server.answer(40013, Reply.ok(new Reply().s("Ann").s("").i(4).s("").s("").s("Night").s("Bo").i(7).i(1).i(0).i(50)
				.i(2).i(1).i(2).s("")).bytes());
		server.answer(40012, Reply.ok(new Reply().s("40012").s("").i(0).s("Two tickets given.")).bytes());
		Activity screen = open(TicketActivity.class, TicketActivity.EXTRA_BOOK_ID, "b42", TicketActivity.EXTRA_RES_TYPE, "1",
				TicketActivity.EXTRA_ACTION_URL, server.url("/api?actionid=40012&bookid=b42"));
		Screens.settle(1000);
		String shown = Screens.text(screen.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Ann") && shown.contains("Night"));

		((EditText) screen.findViewById(R.id.editText_ticket)).setText("2");
		// The typed count goes out as the TicketNum parameter.
		screen.findViewById(R.id.tv_send).performClick();
		waitFor(40012);
		Screens.settle(500);
		assertEquals("2", server.request(40012).param("TicketNum"));
		assertEquals("Two tickets given.", ShadowToast.getTextOfLatestToast());
		// A successful gift also closes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aSignedOutReaderIsSentToSignInAndThenSeesTheTickets() throws Exception {
		// The session is kept so it can be restored as if after signing in.
		UserInfo2 reader = UserSessionManager.getCurrentSession();
		Screens.awaitStartUp();
		// The field is cleared by reflection rather than through setCurrentSession.
		ReflectionHelpers.setStaticField(UserSessionManager.class, "currentSession", null);
		server.answer(40013, Reply.ok(new Reply().s("Ann").s("").i(4).s("").s("").s("Night").s("Bo").i(7).i(1).i(0).i(50)
				.i(2).i(1).i(2).s("")).bytes());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketActivity.class);
		intent.putExtra(TicketActivity.EXTRA_BOOK_ID, "b42");
		intent.putExtra(TicketActivity.EXTRA_ACTION_URL, server.url("/api?actionid=40012&bookid=b42"));
		ActivityController<TicketActivity> screen = Robolectric.buildActivity(TicketActivity.class, intent).setup();
		Screens.settle(500);
		// Without a session the screen starts UserLoginActivity and stays open instead of
		// finishing.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
		assertFalse(screen.get().isFinishing());

		// back from the sign-in screen, signed in
		screen.pause();
		UserSessionManager.setCurrentSession(reader);
		// Resuming with the session restored is what must send the ticket request, waited on by
		// its action id.
		screen.resume();
		waitFor(40013);
		Screens.settle(1000);
		String shown = Screens.text(screen.get().getWindow().getDecorView());
		assertTrue(shown, shown.contains("Ann") && shown.contains("Night"));
	}

	@Test
	public void aRewardOfTooFewCoinsIsRefusedAndAProperOneSent() throws Exception {
		server.answer(40010, Reply.ok(new Reply().s("Ann").s("").i(500).s("").s("Night")
				.i(2).record(new Reply().i(50).i(0)).record(new Reply().i(100).i(1)).s("")).bytes());
		server.answer(40006, Reply.ok(new Reply().i(0).s("Thank you for the reward.")).bytes());
		Activity screen = open(ReWardActivity.class, ReWardActivity.EXTRA_ACTION_URL, server.url("/api?actionid=40006&bookid=b42"));
		Screens.settle(1000);
		String shown = Screens.text(screen.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Ann") && shown.contains("500") && shown.contains("Night"));

		EditText coins = screen.findViewById(R.id.editText_coin);
		coins.setText("10");
		screen.findViewById(R.id.tv_send).performClick();
		// 10 coins is refused on the screen itself: the reward_min_hint toast shows and no request
		// is recorded.
		assertEquals(screen.getString(R.string.reward_min_hint), ShadowToast.getTextOfLatestToast());
		assertEquals(null, server.request(40006));

		coins.setText("50");
		screen.findViewById(R.id.tv_send).performClick();
		waitFor(40006);
		Screens.settle(500);
		// 50 passes the screen's check and is sent as RewardNum.
		assertEquals("50", server.request(40006).param("RewardNum"));
		assertEquals("Thank you for the reward.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPresentIsChosenAndGivenToTheBook() throws Exception {
		// The record's first int 5 and its text "For you" are what the send is later checked to
		// carry as GiftId and Msg.
		Reply rose = new Reply().i(5).s("Rose").s("").i(10).s("A red rose").i(10).i(0).b(false).b(false).s("For you").s("");
		server.answer(40018, Reply.ok(new Reply().i(1).record(rose).i(0).i(1).s("").i(120).i(0).i(0).i(0)).bytes());
		server.answer(40019, Reply.ok(new Reply().i(0).s("The author thanks you.").i(0).i(0)).bytes());
		Activity screen = open(GivePresentActivity.class, GivePresentActivity.BOOK_ID_KEY, "b42");
		Screens.settle(1000);
		String shown = Screens.text(screen.getWindow().getDecorView());
		assertTrue(shown, shown.contains("120"));
		GridView gifts = screen.findViewById(R.id.lv_first);
		String gift = Screens.text(gifts.getAdapter().getView(0, null, gifts));
		assertTrue(gift, gift.contains("Rose"));

		// A null view is passed, so the first present is picked by position 0 alone.
		gifts.performItemClick(null, 0, 0);
		((EditText) screen.findViewById(R.id.present_num)).setText("2");
		screen.findViewById(R.id.to_give).performClick();
		waitFor(40019);
		Screens.settle(500);
		StandInServer.Request sent = server.request(40019);
		assertEquals("b42", sent.param("BookId"));
		assertEquals("5", sent.param("GiftId"));
		assertEquals("2", sent.param("Num"));
		// No message was typed, yet "For you" from the present's record is sent as Msg.
		assertEquals("For you", sent.param("Msg"));
		assertTrue(ShadowToast.showedToast("The author thanks you."));
	}

	@Test
	public void aCommentIsSentWithItsScore() throws Exception {
		server.answer(1023, Reply.ok(new Reply().b(true)).bytes());
		// This action is answered with an XML body rather than a Reply.
		server.answer(30001, "<result><code>0</code></result>".getBytes(StandardCharsets.UTF_8));
		Activity screen = open(CommentActivity.class, CommentActivity.BOOK_ID_EXTRA, "b42");
		// Waiting for the screen's opening request ensures it has gone out before the rating and
		// text are set.
		waitFor(1023);
		((RatingBar) screen.findViewById(R.id.ratingBar)).setRating(4);
		((EditText) screen.findViewById(R.id.editText_content)).setText("A fine sea story.");
		screen.findViewById(R.id.rightButton).performClick();
		waitFor(30001);
		Screens.settle(500);
		StandInServer.Request sent = server.request(30001);
		assertEquals("b42", sent.param("BookId"));
		assertEquals("A fine sea story.", sent.param("Content"));
		// A rating of 4 is sent as its float text 4.0.
		assertEquals("4.0", sent.param("Score"));
		assertEquals(screen.getString(R.string.comment_successed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aParagraphCommentIsSentAndTheScreenCloses() throws Exception {
		Reply comment = new Reply().l(9).s("").s("reader").s("now").s("So calm.").i(0).s("0").i(0).i(0).i(0);
		server.answer(31001, Reply.ok(new Reply().i(1).record(comment)).bytes());
		Activity reader = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
		// The arguments are the paragraph's text, book id b42, chapter id c7, paragraph index 3
		// and a final 1; the request is later checked for PIndex 3 and ChapterId c7.
		ParagraphMarkActivity.start(reader, "The sea was calm.", "b42", "c7", 3, 1);
		Activity screen = Screens.next(reader);
		assertTrue(Screens.text(screen.getWindow().getDecorView()).contains("The sea was calm."));

		((EditText) screen.findViewById(R.id.editText_content)).setText("So calm.");
		screen.findViewById(R.id.para_send).performClick();
		waitFor(31001);
		Screens.settle(500);
		StandInServer.Request sent = server.request(31001);
		assertEquals("3", sent.param("PIndex"));
		assertEquals("c7", sent.param("ChapterId"));
		// The content goes in the body, and only its first word is checked.
		assertTrue(new String(sent.body, StandardCharsets.UTF_8).contains("Content=So"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anErrorReportShowsTheChapterAndWaitsForAType() throws Exception {
		Activity reader = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
		ReadErrorReportActivity.start(reader, "b42", "Night", 3, "The Dark Night");
		Activity screen = Screens.next(reader);
		String shown = Screens.text(screen.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Night") && shown.contains("The Dark Night"));
		screen.findViewById(R.id.commit).performClick();
		Screens.settle(300);
		// Committing before an error type is chosen sends nothing to the server.
		assertEquals(null, server.request(70032));
	}
}
