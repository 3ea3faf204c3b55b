/*
 * Tests the comic screens around the reader, with a chapter list on StandInServer that has two
 * 3-coin chapters and one batch offer of 30 pointing at /batch. ComicCategoryActivity lists both
 * chapters and opens SingleBuyActivity for the second. ComicBatChActivity, with a 5-coin session
 * and /batch answering unpaid, shows a recharge popup and never returns RESULT_OK.
 * ComicIntroceImgActivity pages two picture URLs from the chosen index.
 */
package com.tormelin.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.comic.batchbuy.ComicBatChActivity;
import com.tormelin.comic.category.ComicCategoryActivity;
import com.tormelin.comic.singlebuy.SingleBuyActivity;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The comic screens around the reader: the chapter list, batch buying and the intro pictures. */
@RunWith(RobolectricTestRunner.class)
public class ComicScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void setUp() {
		// the app's start-up connections finish first: the server's trust then holds for this run
		Screens.settle(300);
		server = StandInServer.start();
		// The offer's last field is the URL that a batch purchase calls, which the second test
		// answers.
		Reply offer = new Reply().s("w1").s("Next chapters").s("30").s("").s(server.url("/batch?offer=1"));
		Reply list = new Reply().s("pay {0} coins").s("Contents").i(2)
				.record(new Reply().s("ch1").s("First Chapter").s("1").s("3").s("3").s("0").l(100).s("").s(""))
				.record(new Reply().s("ch2").s("Second Chapter").s("1").s("3").s("3").s("1").l(100).s("").s(""))
				.i(1).record(new Reply().i(1).i(1).i(100).i(2))
				.s("").i(1).record(offer).s("").s("").i(0).s("0").s("");
		server.answer(117, Reply.ok(list).bytes());
	}

	@Test
	public void theChapterListOpensAChapterBehindItsBuyScreen() {
		// This screen takes the book id as a long, unlike the String ids the other screens use.
		Intent intent = new Intent(app, ComicCategoryActivity.class).putExtra(ComicCategoryActivity.BOOK_ID_KEY, 79L)
				.putExtra(ComicCategoryActivity.BOOK_NAME_KEY, "Comic Book");
		Activity screen = Screens.open(intent);
		Screens.settle(1500);
		ListView chapters = screen.findViewById(R.id.chapter_list);
		assertEquals(2, chapters.getAdapter().getCount());
		String row = Screens.text(chapters.getAdapter().getView(1, null, chapters));
		assertTrue(row, row.contains("Second Chapter"));

		// Position 1 is the second chapter, which costs 3 coins.
		chapters.performItemClick(null, 1, 1);
		Activity buy = Screens.next(screen);
		assertEquals(SingleBuyActivity.class, buy.getClass());
		assertTrue(Screens.text(buy.getWindow().getDecorView()).contains("pay 3 coins"));
	}

	@Test
	public void batchBuyingThatTheServerAnswersUnpaidBuysNothing() {
		// A session with only 5 coins against an offer of 30.
		UserInfo2 reader = new UserInfo2();
		reader.setAccount("reader");
		reader.setMoney(5);
		UserSessionManager.setCurrentSession(reader);
		// 10011 marks the purchase unpaid; the 30 in its record is checked in the recharge popup.
		server.answer("/batch", Reply.response(10011, "not enough coins", new Reply().i(0).s("").s("").i(5).i(0).i(30)).bytes());
		Intent intent = new Intent(app, ComicBatChActivity.class).putExtra(ComicBatChActivity.EXTRA_BOOK_ID, "80")
				.putExtra(ComicBatChActivity.EXTRA_CHAPTER_ID, "ch1");
		ComicBatChActivity screen = (ComicBatChActivity) Screens.open(intent);
		Screens.settle(1500);
		PopupWindow batch = shadowOf(app).getLatestPopupWindow();
		String offered = Screens.text(batch.getContentView());
		assertTrue(offered, offered.contains("30"));

		// A pack must be chosen before confirming, or nothing is sent to /batch.
		batch.getContentView().findViewById(R.id.one).performClick();
		batch.getContentView().findViewById(R.id.comfire).performClick();
		Screens.settle(1500);
		assertTrue(server.requests().stream().anyMatch(r -> "/batch".equals(r.path)));
		PopupWindow recharge = shadowOf(app).getLatestPopupWindow();
		assertTrue(recharge.isShowing());
		assertTrue(Screens.text(recharge.getContentView()).contains("30"));
		assertNotEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// Clears the session set above so later tests start without a signed-in reader.
		UserSessionManager.setCurrentSession(null);
	}

	@Test
	public void introPicturesPageFromTheChosenOne() {
		// Index 1 picks the second of the two URLs.
		Intent intent = new Intent(app, ComicIntroceImgActivity.class).putExtra(ComicIntroceImgActivity.EXTRA_IMG_URL1, server.url("/a.png"))
				.putExtra(ComicIntroceImgActivity.EXTRA_IMG_URL2, server.url("/b.png")).putExtra(ComicIntroceImgActivity.EXTRA_IMG_INDEX, 1);
		Activity screen = Screens.open(intent);
		ViewPager pager = screen.findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertFalse(screen.isFinishing());
	}
}
