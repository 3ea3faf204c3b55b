/*
 * Tests the text reader on a three-part book written fresh before each test, driving it with keys,
 * the seek bar and menu clicks as a reader would. Each test opens the book through the Reading
 * helpers and waits for layout with Screens.settle or Reading.frames. It then reads the visible
 * page with Reading.shown. Every line of the book is numbered as "Line part-index", so the text on
 * a page tells where in the book the reader stands.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.setting.ReadSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The text reader on a .txt book made here, opened as the file browser opens it. */
@RunWith(RobolectricTestRunner.class)
public class TextReaderTest {
	private File book;

	@Before
	public void writeBook() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int c = 1; c <= 3; c++) {
			text.append("Part ").append(c).append('\n');
			for (int i = 0; i < 60; i++) {
				text.append("Line ").append(c).append('-').append(i).append(" of the story goes on here.\n");
			}
		}
		// The text is encoded as UTF-8 by name, so the bytes on disk do not depend on the
		// platform's default charset.
		book = Reading.write("story.txt", text.toString().getBytes("UTF-8"));
	}

	@Test
	public void showsTheFirstPageAndTurnsToTheNext() {
		TextViewerActivity reader = Reading.open(book);
		String first = Reading.shown(reader);
		assertTrue(first, first.contains("Line 1-0 of the story"));

		// A right d-pad key turns one page forward; settling lets the turn finish before the page
		// is read.
		reader.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		Screens.settle(1000);
		String next = Reading.shown(reader);
		// The second page must have left the first line yet still be in part 1, which holds while
		// a page shows fewer than the 61 lines of part 1.
		assertFalse(next, next.contains("Line 1-0 of"));
		assertTrue(next, next.contains("Line 1-"));
	}

	@Test
	public void aBookOpenedByItsUriStaysOpenWhenThePhoneTurns() {
		// a file manager hands the book over as a data URI, with no extras
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextViewerActivity.class).setData(Uri.fromFile(book));
		// recreate() destroys and rebuilds the activity as a rotation does, so the new instance
		// has only the intent's data URI to find the book again and must come back on the first
		// page.
		ActivityController<TextViewerActivity> reader = Reading.start(intent);
		reader.recreate();
		Screens.settle(2500);
		String shown = Reading.shown(reader.get());
		assertTrue(shown, shown.contains("Line 1-0 of the story"));
	}

	/**
	 * Sends one key down, then lets Reading.frames run 1500 ms so the turned page is drawn before
	 * any test reads it.
	 */
	private static void key(TextViewerActivity reader, int code) {
		reader.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		Reading.frames(reader, 1500);
	}

	@Test
	public void turnsBackAndJumpsByPercent() {
		TextViewerActivity reader = Reading.open(book);
		key(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		String second = Reading.shown(reader);
		key(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		// Two turns forward must reach a new page, and one turn back must show exactly the second
		// page again, so paging back keeps the forward page breaks.
		assertFalse(second.equals(Reading.shown(reader)));
		key(reader, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(second, Reading.shown(reader));

		SeekBar seek = reader.findViewById(R.id.seek);
		// the bar counts tenths of a percent
		seek.setProgress(500);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		Reading.frames(reader, 2000);
		String middle = Reading.shown(reader);
		assertTrue(middle, middle.contains("Line 2-"));
	}

	@Test
	public void aBookmarkIsAddedOnThePageAndTakenOffAgain() {
		TextViewerActivity reader = Reading.open(book);
		// The menu key opens the reader's menu, which holds the bookmark button.
		reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Screens.settle(300);
		View mark = reader.findViewById(R.id.txt_bookmark);
		mark.performClick();
		assertEquals(reader.getString(R.string.textBrowser_label_addSuccess), ShadowToast.getTextOfLatestToast());
		assertTrue(mark.isSelected());
		// The toast, the button's selected state and isBookmarked must all agree after each click;
		// a second click takes the mark off again.
		assertTrue(reader.isBookmarked());

		mark.performClick();
		Screens.settle(100);
		assertEquals(reader.getString(R.string.textBrowser_label_deleteSuccess), ShadowToast.getTextOfLatestToast());
		assertFalse(mark.isSelected());
		assertFalse(reader.isBookmarked());
	}

	@Test
	public void aLargerFontLaysOutFewerLinesOnThePage() {
		TextViewerActivity reader = Reading.open(book);
		String before = Reading.shown(reader);
		// Eight taps on font_num_max raise the font eight steps. The page still starts at the
		// book's first line, but fewer lines fit, so the shown text splits into fewer lines; the
		// failure message prints both pages.
		for (int i = 0; i < 8; i++) {
			reader.findViewById(R.id.font_num_max).performClick();
		}
		Reading.frames(reader, 1500);
		String after = Reading.shown(reader);
		assertTrue(after, after.contains("Line 1-0 of the story"));
		assertTrue(before + "|" + after, after.split("\n").length < before.split("\n").length);
	}

	@Test
	public void switchesBetweenDayAndNight() {
		TextViewerActivity reader = Reading.open(book);
		// ReadSettings is one shared instance, so the starting mode is read rather than assumed,
		// and two taps restore it for the tests that follow.
		boolean day = ReadSettings.getInstance().isDayMode();
		reader.findViewById(R.id.btn_left).performClick();
		Screens.settle(300);
		assertEquals(!day, ReadSettings.getInstance().isDayMode());
		reader.findViewById(R.id.btn_left).performClick();
		Screens.settle(300);
		assertEquals(day, ReadSettings.getInstance().isDayMode());
		assertTrue(Reading.shown(reader).contains("Line 1-0 of the story"));
	}
}
