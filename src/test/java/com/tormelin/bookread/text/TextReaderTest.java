package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.setting.ReadSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		book = Reading.write("story.txt", text.toString().getBytes("UTF-8"));
	}

	@Test
	public void showsTheFirstPageAndTurnsToTheNext() {
		TextViewerActivity reader = Reading.open(book);
		String first = Reading.shown(reader);
		assertTrue(first, first.contains("Line 1-0 of the story"));

		reader.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		Screens.settle(1000);
		String next = Reading.shown(reader);
		assertFalse(next, next.contains("Line 1-0 of"));
		assertTrue(next, next.contains("Line 1-"));
	}

	@Test
	public void switchesBetweenDayAndNight() {
		TextViewerActivity reader = Reading.open(book);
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
