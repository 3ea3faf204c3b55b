/*
 * Drives the reader from a new sign-up to the buy dialog of a priced chapter, then checks the
 * dialog's wording and what its Pay button does with the auto-pay choice. toBuyDialog opens the
 * book's contents, clicks the chapter row and turns pages with turn until buyDialogShows finds the
 * dialog. Both tests read the dialog back through Robolectric's record of the latest dialog, and
 * release runs after each test, passed or failed.
 */
package com.tormelin.payment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tormelin.Screens;
import com.tormelin.bookread.text.Reading;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.server.StandInServer;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.batchbuy.ChapterBuyDialogs;
import com.tormelin.zone.batchbuy.PurchaseManager;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.sessionmanage.NewReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The reader turned onto a priced chapter: its buy dialog says what the chapter list's buy message and values say. */
@RunWith(RobolectricTestRunner.class)
public class ReaderBuyMessageTest {
	@After
	public void release() {
		PurchaseManager.release();
	}

	/** A tap on the right of the page, which turns it. */
	private static void turn(TextViewerActivity reader) {
		// The tap lands at nine tenths of the decor view's width and half its height, so it falls
		// on the right side whatever the screen size.
		View page = reader.getWindow().getDecorView();
		float x = page.getWidth() * 0.9f;
		float y = page.getHeight() * 0.5f;
		// Down and up share this down time, so they form one gesture; the up event's time is read
		// after the pause, so the press lasts at least the 50 ms settled between them.
		long down = SystemClock.uptimeMillis();
		reader.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		Screens.settle(50);
		reader.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// Gives the page turn time to run before the caller looks for the dialog.
		Reading.frames(reader, 1500);
	}

	private static boolean buyDialogShows() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// False while no dialog has been shown or the latest one has closed; a showing dialog
		// counts only if its text holds "Pay" followed by a newline.
		return dialog != null && dialog.isShowing() && Screens.text(dialog.getWindow().getDecorView()).contains("Pay\n");
	}

	/** Opens The Salt Road at The Well and turns to the priced chapter's buy dialog. */
	private static void toBuyDialog() {
		StandInServer.start();
		NewReader reader = NewReader.signUp();
		View window = reader.openStoreBook("The Salt Road", "Contents");
		NewReader.row(window, "Contents").performClick();
		ROChapterActivity list = NewReader.next(reader.home, ROChapterActivity.class);
		// Waits up to 15 seconds for the list to hold all three rows before any row is read.
		assertTrue(ZoneScreens.until(() -> list.listView.getCount() == 3, 15000));
		Screens.settle(1000);
		ListView chapters = list.listView;
		for (int i = 0; i < chapters.getCount(); i++) {
			if (Screens.text(chapters.getAdapter().getView(i, null, chapters)).contains("The Well\n")) {
				chapters.performItemClick(null, i, i);
			}
		}
		TextViewerActivity read = (TextViewerActivity) NewReader.next(list);
		Reading.frames(read, 2000);
		// At most six turns, stopping at the first one after which the dialog shows; the assertion
		// below fails the test if six were not enough.
		for (int i = 0; i < 6 && !buyDialogShows(); i++) {
			turn(read);
		}
		assertTrue(buyDialogShows());
	}

	@Test
	public void thePricedChaptersBuyDialogNamesItAndItsPrice() {
		toBuyDialog();
		// the stand-in keeps the words apart with no-break spaces, which read as spaces
		String text = Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).replace('\u00a0', ' ');
		assertTrue(text, text.contains("Buy 003 The Letter for 20 coins?\n"));
	}

	@Test
	public void aVolumeKeyOnTheBuyDialogLeavesItsAutoPayChoice() {
		toBuyDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A full press, down then up, as the hardware key sends it; the dialog must still be
		// showing afterwards.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		Screens.settle(500);
		assertTrue(buyDialogShows());
		// the box for auto-pay starts ticked: Pay keeps that choice, so the next priced chapter asks no more
		dialog.findViewById(ChapterBuyDialogs.PAY_BTN_ID).performClick();
		Screens.settle(500);
		assertFalse(AppUtil.isPurchaseHintEnabled());
	}
}
