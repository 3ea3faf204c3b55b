/*
 * Robolectric tests that open the text reader on a generated book and use its reading settings
 * panel. writeBook runs before each test: it refreshes ReadSettings and writes numbered lines to a
 * new file. Each test opens that file with Reading.open, clicks a settings control, and checks
 * both ReadSettings and what the reader shows.
 */
package com.tormelin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.text.Reading;
import com.tormelin.bookread.text.TextViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The reading settings as the text reader uses them: the font size row, and turning without animation. */
@RunWith(RobolectricTestRunner.class)
public class ReaderSettingsTest {
	private File book;

	@Before
	public void writeBook() throws Exception {
		ReadSettings.refresh();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 200; i++) {
			text.append("Line ").append(i).append(" of the story goes on here.\n");
		}
		// System.nanoTime in the name gives each test its own file.
		book = Reading.write("settings" + System.nanoTime() + ".txt", text.toString().getBytes("UTF-8"));
	}

	@Test
	public void theFontRowShowsAndStepsTheFontSize() {
		// The size is set before the reader opens, so the font row shows 10. One click on the
		// increase button must then give 11.
		ReadSettings.getInstance().setTextSize(10, true);
		TextViewerActivity reader = Reading.open(book);
		assertEquals("10", ((TextView) reader.findViewById(R.id.progress)).getText().toString());
		reader.findViewById(R.id.font_num_max).performClick();
		assertEquals(11, ReadSettings.getInstance().getFontSize());
	}

	@Test
	public void withoutAnimationAKeyTurnShowsTheNextPageAtOnce() {
		TextViewerActivity reader = Reading.open(book);
		reader.findViewById(R.id.turn_page_no_tv).performClick();
		Screens.settle(500);
		assertFalse(ReadSettings.getInstance().isSmoothScroll());
		// With smooth scroll off, the page changes within onKeyDown, so no settle is needed before
		// reading what is shown.
		reader.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertFalse(Reading.shown(reader).contains("Line 0 of"));
	}
}
