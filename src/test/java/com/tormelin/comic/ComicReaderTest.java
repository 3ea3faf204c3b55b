/*
 * Opens NewComicActivity with the book info (119) and chapter list (117) answered by
 * StandInServer. In that list both chapters cost 3 coins, except in the last test, where they are
 * free. The first two tests confirm the SingleBuyActivity that opens over the reader. When 20022
 * answers with the page list, the reader gets two items for chapter 0. When it answers 10011, a
 * recharge popup shows and the chapter stays without items. The reader is not started for a result
 * by Robolectric, so each test feeds the buy screen's result back through receiveResult. The last
 * test swipes through a free chapter and expects the next chapter to be requested.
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
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.comic.singlebuy.SingleBuyActivity;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.util.CartoonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

/**
 * The comic reader (NewComicActivity): a chapter of a book not yet on the shelf opens behind the
 * single-chapter buy screen; once confirmed its pages are fetched and laid out. Buying that the
 * server answers as unpaid leaves the chapter closed.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicReaderTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void setUp() {
		// the app's start-up connections finish first: the server's trust then holds for this run
		Screens.settle(300);
		server = StandInServer.start();
		Bitmap page = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		page.eraseColor(0xff336699);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		page.compress(Bitmap.CompressFormat.PNG, 100, png);
		server.answer("/img/1.png", png.toByteArray());
		// The book info ends with 2, matching the two chapter records the list below holds.
		server.answer(119, Reply.ok(new Reply().s("Comic Book").s("Author").s("").i(0).s("").s("").i(0).i(2)).bytes());
		// The "3" in each chapter record fills the "pay {0} coins" pattern, so the buy screen
		// shows "pay 3 coins".
		Reply list = new Reply().s("pay {0} coins").s("Contents").i(2)
				.record(new Reply().s("ch1").s("First Chapter").s("1").s("3").s("3").s("0").l(100).s("").s(""))
				.record(new Reply().s("ch2").s("Second Chapter").s("1").s("3").s("3").s("1").l(100).s("").s(""))
				.i(1).record(new Reply().i(1).i(1).i(100).i(2))
				.s("").i(0).s("").s("").i(0).s("0").s("");
		server.answer(117, Reply.ok(list).bytes());
	}

	private void answerPages() {
		// Each page item gives the image URL and its 40 by 60 size, which match the bitmap served
		// at /img/1.png.
		Reply item = new Reply().s(server.url("/img/1.png")).i(40).i(60);
		server.answer(20022, Reply.ok(new Reply().i(2).record(item).record(item).s("").s("").i(0).i(0).i(0)).bytes());
	}

	private NewComicActivity open(String bookId) {
		Intent intent = new Intent(app, NewComicActivity.class).putExtra(NewComicActivity.EXTRA_BOOK_ID, bookId)
				.putExtra(NewComicActivity.EXTRA_BOOK_NAME, "Comic Book").putExtra(NewComicActivity.EXTRA_CHAPTER_INDEX, "0");
		NewComicActivity reader = (NewComicActivity) Screens.open(intent);
		// Lets the info and list requests return before the test looks at the screens.
		Screens.settle(1500);
		return reader;
	}

	@Test
	public void opensAChapterOnceItsBuyScreenIsConfirmed() {
		answerPages();
		NewComicActivity reader = open("77");
		// The title bar is only in the text once the menu bars are shown.
		reader.readMenu.showMenuBars();
		assertTrue(Screens.text(reader.getWindow().getDecorView()).contains("Comic Book"));
		Activity buy = Screens.next(reader);
		assertEquals(SingleBuyActivity.class, buy.getClass());
		assertTrue(Screens.text(buy.getWindow().getDecorView()).contains("pay 3 coins"));

		buy.findViewById(R.id.comfirm).performClick();
		Screens.settle(1000);
		assertTrue(buy.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
		// A confirmed purchase must leave book 77 with no pending sync.
		assertFalse(CartoonUtils.isNotSynced("77"));

		// The buy screen's result is delivered by hand, which makes the reader fetch the chapter's
		// pages.
		shadowOf(reader).receiveResult(shadowOf(reader).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		Screens.settle(1500);
		ComicPresenter presenter = (ComicPresenter) reader.getPresenter();
		assertEquals(2, presenter.book.getChapter(0).items.size());
		assertTrue(server.requests().stream().anyMatch(r -> "ch1".equals(r.param("ChapterId"))));
	}

	@Test
	public void anUnpaidChapterStaysClosed() {
		// 10011 marks the chapter unpaid, and the 30 in its record must show in the recharge
		// popup.
		Reply unpaid = Reply.response(10011, "not enough coins", new Reply().i(0).s("").s("").i(5).i(0).i(30));
		server.answer(20022, unpaid.bytes());
		NewComicActivity reader = open("78");
		Activity buy = Screens.next(reader);
		buy.findViewById(R.id.comfirm).performClick();
		Screens.settle(1000);
		assertFalse(buy.isFinishing());
		assertNotEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
		PopupWindow recharge = shadowOf(app).getLatestPopupWindow();
		assertTrue(recharge.isShowing());
		String shown = Screens.text(recharge.getContentView());
		assertTrue(shown, shown.contains("30"));

		// A cancelled buy leaves chapter 0's items null, since no pages were fetched.
		shadowOf(reader).receiveResult(shadowOf(reader).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		Screens.settle(500);
		assertEquals(null, ((ComicPresenter) reader.getPresenter()).book.getChapter(0).items);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the pages are decoded into bitmaps, whose pixels legacy graphics can't hold
	@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen
	public void aChapterScrolledIntoWhileThePageIsStillPlacedIsFetched() {
		answerPages();
		// Prices of "0" make both chapters free, so no buy screen stands in front of the reader.
		Reply list = new Reply().s("").s("Contents").i(2)
				.record(new Reply().s("ch1").s("First Chapter").s("0").s("0").s("0").s("0").l(100).s("").s(""))
				.record(new Reply().s("ch2").s("Second Chapter").s("0").s("0").s("0").s("1").l(100).s("").s(""))
				.i(1).record(new Reply().i(1).i(1).i(100).i(2))
				.s("").i(0).s("").s("").i(0).s("0").s("");
		server.answer(117, Reply.ok(list).bytes());
		Intent intent = new Intent(app, NewComicActivity.class).putExtra(NewComicActivity.EXTRA_BOOK_ID, "80")
				.putExtra(NewComicActivity.EXTRA_BOOK_NAME, "Comic Book").putExtra(NewComicActivity.EXTRA_CHAPTER_INDEX, "0");
		NewComicActivity reader = (NewComicActivity) Screens.open(intent);
		View screen = reader.getWindow().getDecorView();
		// the first page's number shows as the reader places it, and the chapter's page rows follow
		// its two headers into the list; a swipe at once runs to the chapter's end
		for (long end = System.currentTimeMillis() + 15000; (!Screens.text(screen).matches("(?s).*1/[1-9].*")
				|| reader.listView.getCount() <= 2) && System.currentTimeMillis() < end;) {
			Screens.settle(1);
		}
		long now = SystemClock.uptimeMillis();
		int x = screen.getWidth() / 2, h = screen.getHeight();
		for (int swipe = 0; swipe < 4; swipe++, now += 300) {
			for (int step = 0; step <= 10; step++) {
				int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
				// Each swipe moves from 17/20 of the height to 3/20 in ten steps of 20 ms, passing
				// 10/20 at step 5, so the list scrolls toward chapter 2.
				screen.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, action, x, h * (17 - step * 14 / 10) / 20, 0));
			}
		}
		Screens.settle(1500);
		// Chapter 2 must be requested even though the swipes start while the first page is still
		// being placed.
		assertTrue(server.requests().stream().anyMatch(r -> "ch2".equals(r.param("ChapterId"))));
	}
}
