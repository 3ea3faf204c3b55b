package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.netprotocol.StandInServer;
import com.tormelin.netprotocol.StandInServer.Reply;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** The screens on a book that talk to the server, answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ReaderServerScreensTest {
	private StandInServer server;

	@Before
	public void start() {
		server = StandInServer.start();
		UserInfo2 reader = new UserInfo2();
		reader.setAccount("reader");
		UserSessionManager.setCurrentSession(reader);
	}

	@After
	public void signOut() {
		UserSessionManager.setCurrentSession(null);
	}

	private static Activity open(Class<? extends Activity> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		Activity activity = Screens.open(intent);
		Screens.settle(500);
		return activity;
	}

	private void waitFor(int actionId) throws InterruptedException {
		for (int k = 0; k < 100 && server.request(actionId) == null; k++) {
			Thread.sleep(50);
			Screens.settle(20);
		}
	}

	@Test
	public void hasteningSendsTheChosenTickets() throws Exception {
		server.answer(7002, Reply.ok(new Reply().s("7002").s("").i(0).s("").s("Ann").i(12)
				.s("Soon,1,3|Today,2,5").s("Tickets urge the author on.")).bytes());
		server.answer(7001, Reply.ok(new Reply().s("7001").s("").i(0).s("The author was urged.").i(1).l(0).s("").i(0)).bytes());
		Activity screen = open(HastenActivity.class, HastenActivity.EXTRA_BOOK_ID, "b42", HastenActivity.EXTRA_RES_TYPE, "1",
				HastenActivity.EXTRA_ACTION_URL, server.url("/api?ActionID=7001&resid=b42"));
		Screens.settle(1000);
		String shown = Screens.text(screen.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Ann") && shown.contains("Tickets urge the author on."));
		assertEquals("b42", server.request(7002).param("resid"));

		screen.findViewById(R.id.tv_send).performClick();
		waitFor(7001);
		Screens.settle(500);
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
		screen.findViewById(R.id.tv_send).performClick();
		waitFor(40012);
		Screens.settle(500);
		assertEquals("2", server.request(40012).param("TicketNum"));
		assertEquals("Two tickets given.", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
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
		assertEquals(screen.getString(R.string.reward_min_hint), ShadowToast.getTextOfLatestToast());
		assertEquals(null, server.request(40006));

		coins.setText("50");
		screen.findViewById(R.id.tv_send).performClick();
		waitFor(40006);
		Screens.settle(500);
		assertEquals("50", server.request(40006).param("RewardNum"));
		assertEquals("Thank you for the reward.", ShadowToast.getTextOfLatestToast());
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
		assertEquals(null, server.request(70032));
	}
}
