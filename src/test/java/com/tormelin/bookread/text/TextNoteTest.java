/*
 * Drives TextViewerActivity on generated text books to check notes. The tests create a note from a
 * long-press selection, see its mark drawn, delete and recolour it from its popup, open its popup
 * by message, and find it in the contents screen's notes tab. Marks are detected by comparing
 * pixel snapshots of the page's middle rows before and after each step. Stored notes are read back
 * from the reader cache database, and one test checks TextCache alone across a read boundary.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookshelf.ShelfScreensTest;
import com.tormelin.changdulib.io.TextCache;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.zone.sessionmanage.NewReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/** A note taken in a text book: it keeps the selected text and its place, the page marks it in its colour, and the notes tab lists it and opens its page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextNoteTest {
	/**
	 * One right-arrow press per page, with 1500 ms of frames after each so one turn ends before
	 * the next starts.
	 */
	private static void turn(TextViewerActivity reader, int pages) {
		for (int i = 0; i < pages; i++) {
			reader.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
			Reading.frames(reader, 1500);
		}
	}

	/** The pixels of the page's text lines as drawn, without its head and foot. */
	private static int[] lines(TextViewerActivity reader) {
		View screen = reader.getWindow().getDecorView();
		Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(frame));
		// Keeps the rows from 20% to 80% of the height; on an 800 px tall screen that is rows 160
		// to 639, 480 rows times the width.
		int[] pixels = new int[frame.getWidth() * frame.getHeight() * 6 / 10];
		frame.getPixels(pixels, 0, frame.getWidth(), 0, frame.getHeight() * 2 / 10, frame.getWidth(), frame.getHeight() * 6 / 10);
		return pixels;
	}

	private static ListView shownList(View root) {
		// Depth-first, and the first list that is shown wins, so hidden lists are skipped; null
		// when no list is shown.
		if (root instanceof ListView && root.isShown()) {
			return (ListView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			ListView found = shownList(((ViewGroup) root).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A text book of numbered lines, each ended by these words. */
	private static File book(String name, int lines, String words) throws IOException {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < lines; i++) {
			text.append("Line ").append(i).append(words).append("\n");
		}
		return Reading.write(name, text.toString().getBytes("UTF-8"));
	}

	@Test
	public void aSelectionThatRunsIntoTheNextPartOfTheFileKeepsItsText() throws Exception {
		File book = book("Woods.txt", 800, " of the walk by the pond.");
		String text = new String(Files.readAllBytes(book.toPath()), "UTF-8");
		// the file is read 12 KB at a time; these lines cross from the part that starts at 4096 into the next
		int begin = text.lastIndexOf('\n', 16300) + 1, end = text.indexOf('\n', 16400);
		// The text is ASCII, so string offsets equal file byte offsets. Each line from 100 on is
		// 34 bytes, so the 800 lines run to 27090 bytes, well past 16400. The expected text has
		// its newlines turned into spaces.
		assertEquals(text.substring(begin, end).replace('\n', ' '), new TextCache(book.getPath(), 0).getText(begin, end));
	}

	@Test
	public void aNoteKeepsTheSelectedTextAndPlaceIsMarkedAndItsRowOpensItsPage() throws Exception {
		File book = book("Walden.txt", 200, " of the walk by the pond.");
		TextViewerActivity reader = Reading.open(book);
		// Four pages in, so the note sits some way into the 200-line book.
		turn(reader, 4);
		int[] unmarked = lines(reader);

		// a long press selects the paragraph under it, whose popup takes the note
		ReaderTouchTest.touch(reader, 0.5f, 0.45f, 1500);
		// The long press above hit mid width at 45% height; the pattern proves the selection is
		// one whole generated line.
		String selected = reader.getSelectedText(ApplicationInit.getCurrentItem()).trim();
		assertTrue(selected, selected.matches("Line \\d+ of the walk by the pond\\."));
		reader.bottomPopup.getContentView().findViewById(R.id.btn_note).performClick();
		Reading.frames(reader, 1000);
		// A changed middle area means the mark was drawn.
		assertFalse(Arrays.equals(unmarked, lines(reader)));
		turn(reader, 3);

		ReaderTouchTest.touch(reader, 0.5f, 0.5f, 50);
		reader.findViewById(R.id.txt_content).performClick();
		// Contents is started for a result; the test opens it by hand and later hands its result
		// back to the reader.
		ShadowActivity.IntentForResult asked = shadowOf(reader).getNextStartedActivityForResult();
		Activity contents = Screens.open(asked.intent);
		Screens.settle(2000);
		ShelfScreensTest.tap(contents, contents.getString(R.string.book_note));
		ListView notes = shownList(contents.getWindow().getDecorView());
		View row = NewReader.row(notes, selected);
		// The row must exist, and its text must then match four lines: the book name, the note
		// text, a time starting with a year, and the place as a percentage from 5 to 39.
		assertNotNull(Screens.text(notes), row);
		// the book, the note's text, its time and its place, some pages into the book
		assertTrue(Screens.text(row), Screens.text(row).matches("(?s)\\s*Walden\\n.*\\n\\s*20\\d\\d-.*\\n\\s*\\[([5-9]|[1-3]\\d)%\\]\\n"));
		notes.performItemClick(row, 0, 0);
		// The contents screen's result reaches the reader as its activity result; the reader must
		// then show the selected text.
		shadowOf(reader).receiveResult(asked.intent, shadowOf(contents).getResultCode(), shadowOf(contents).getResultIntent());
		Reading.frames(reader, 2000);
		assertTrue(Reading.shown(reader), Reading.shown(reader).contains(selected));
	}

	@Test
	public void aDeletedNoteLeavesThePageAtOnce() throws Exception {
		TextViewerActivity reader = Reading.open(book("Pond.txt", 100, " by the pond."));
		turn(reader, 1);
		int[] unmarked = lines(reader);
		ReaderTouchTest.touch(reader, 0.5f, 0.45f, 1500);
		reader.bottomPopup.getContentView().findViewById(R.id.btn_note).performClick();
		Reading.frames(reader, 1000);
		// a long press on the note opens its popup, not the menu
		ReaderTouchTest.touch(reader, 0.5f, 0.45f, 1500);
		assertFalse(reader.findViewById(R.id.tool).isShown());
		reader.popupWindow.getContentView().findViewById(R.id.btn_delete).performClick();
		Reading.frames(reader, 1000);
		// Pixels equal to the snapshot taken before the note prove that the mark left without a
		// page turn.
		assertArrayEquals(unmarked, lines(reader));
	}

	@Test
	public void theMessageForOneNoteOpensItsEditPopup() throws Exception {
		File book = book("Shore.txt", 100, " by the shore.");
		TextViewerActivity reader = Reading.open(book);
		ReaderTouchTest.touch(reader, 0.5f, 0.45f, 1500);
		reader.bottomPopup.getContentView().findViewById(R.id.btn_note).performClick();
		Reading.frames(reader, 1000);
		// The book has only this note, so the first row's column 0 is its id.
		Cursor notes = DatabaseManager.getReaderCache().queryNoteByFile(book.getAbsolutePath());
		notes.moveToFirst();
		int id = notes.getInt(0);
		notes.close();
		// as the page sends a tap on one note's mark: its id
		reader.toolControlHandler.sendMessage(reader.toolControlHandler.obtainMessage(100010, String.valueOf(id)));
		Reading.frames(reader, 1000);
		// The popup must be showing and must hold the note whose id was sent.
		assertTrue(reader.popupWindow != null && reader.popupWindow.isShowing());
		assertEquals(id, reader.textDraw.getCurNoteBean().getId());
	}

	@Test
	public void aNoteRecolouredFromThePageIsDrawnInTheNewColourAndKept() throws Exception {
		File book = book("Lake.txt", 100, " by the lake.");
		TextViewerActivity reader = Reading.open(book);
		ReaderTouchTest.touch(reader, 0.5f, 0.45f, 1500);
		reader.bottomPopup.getContentView().findViewById(R.id.btn_note).performClick();
		Reading.frames(reader, 1000);
		int[] first = lines(reader);
		ReaderTouchTest.touch(reader, 0.5f, 0.45f, 1500);
		reader.popupWindow.getContentView().findViewById(R.id.btn_color).performClick();
		// Picks position 2 of the colour dialog's list, without a row view.
		shownList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 2, 2);
		Reading.frames(reader, 1000);
		assertFalse(Arrays.equals(first, lines(reader)));
		Cursor notes = DatabaseManager.getReaderCache().queryNoteByFile(book.getAbsolutePath());
		// Still one row: recolouring changes the stored note instead of adding one, and its color
		// column becomes 2.
		assertEquals(1, notes.getCount());
		notes.moveToFirst();
		assertEquals(2, notes.getInt(notes.getColumnIndex("color")));
		notes.close();
	}
}
