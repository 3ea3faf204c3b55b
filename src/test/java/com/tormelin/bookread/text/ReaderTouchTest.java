/*
 * Drives the text reader the way a user does. A book file is written to the writable storage root,
 * the app is started from SplashActivity, and the book's cover on the shelf is tapped to get the
 * reader's intent. Taps, long presses, menu entries, the contents list and the settings panel are
 * then used. Results are read from Reading.shown, from the page's paragraphs, or from a bitmap
 * drawn from the decor view under native graphics. The home and controller fields carry state
 * between openFromShelf and leave within a test, so the app starts only once. Store-book tests use
 * StandInServer and NewReader instead.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.epub.EpubInfoActivity;
import com.tormelin.bookread.text.readfile.ChapterIdentify;
import com.tormelin.bookread.text.textpanel.ChapterTitleLayout;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfImageView;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.bookshelf.ShelfEntry;
import com.tormelin.bookshelf.ShelfScreensTest;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.AppUtils;
import com.tormelin.home.Changdu;
import com.tormelin.home.newmenu.HeadGridLinearLayout;
import com.tormelin.setting.ReadSettings;
import com.tormelin.splash.SplashActivity;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;
import com.tormelin.server.StandInServer;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.sessionmanage.NewReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The text reader as a user uses it: a book opened from the shelf, then taps, presses and the menu. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTouchTest {
	/**
	 * The test's main book; remove deletes it and drops its shelf record.
	 */
	private File book;
	/**
	 * A second book, for tests that read two one after the other.
	 */
	private File other;
	/**
	 * The app's home screen, set on the first shelf opening or by NewReader.start; later openings
	 * in the same test reuse it.
	 */
	private Activity home;
	/**
	 * Controller of the latest reader, so that leave can drive its pause, stop and destroy.
	 */
	private ActivityController<TextViewerActivity> controller;

	@After
	public void remove() {
		// Either field may be unset, and the null check skips it.
		for (File file : new File[] { book, other }) {
			if (file != null) {
				file.delete();
				BookshelfDb.removeBook(file.getAbsolutePath(), true);
			}
		}
	}

	/** Writes a book into the shelf's folder, starts the app and taps the book on the shelf. */
	private TextViewerActivity openFromShelf(String name, String text) throws IOException {
		book = write(name, text.getBytes("UTF-8"));
		return openFromShelf(book);
	}

	private static File write(String name, byte[] text) throws IOException {
		// StatFs stats of 1000 total, free and available blocks are registered for the external
		// storage path before writing.
		ShadowStatFs.registerStats(AppUtils.getExternalStoragePath(), 1000, 1000, 1000);
		// The name gets System.nanoTime in base 36 as a prefix, so books of the same name written
		// in one run have different paths and different shelf entries.
		File file = new File(StoragePaths.getWritableRoot(), Long.toString(System.nanoTime(), 36) + name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text);
		}
		return file;
	}

	/** Starts the app unless it runs, and taps the book on the shelf. */
	private TextViewerActivity openFromShelf(File file) {
		if (home == null) {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// Three seconds let the splash start the home screen, which Screens.next then returns.
			Screens.settle(3000);
			home = Screens.next(splash);
			Screens.settle(1000);
		}
		// The home is an ActivityGroup whose current local activity must be the shelf; the cast
		// fails if another screen is current.
		BookShelfActivity shelf = (BookShelfActivity) ((ActivityGroup) home).getLocalActivityManager().getCurrentActivity();
		View cover = cover(shelf.getWindow().getDecorView(), file);
		// The shelf's item list is the failure message, showing what was listed when no cover
		// matched.
		assertNotNull(shelf.getBookshelfItems().toString(), cover);
		cover.performClick();
		Screens.settle(500);
		// The cover tap only records the started intent; Reading.start turns it into the reader's
		// controller.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		controller = Reading.start(started);
		return controller.get();
	}

	/** The back key, then the pause and the end that the system gives a finishing screen. */
	private void leave(TextViewerActivity reader) {
		// Both the key down and the key up are sent, and after them the reader must be finishing.
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		reader.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Screens.settle(500);
		assertTrue(reader.isFinishing());
		// These calls complete before anything reads the saved place or sortTime, or opens the
		// book again.
		controller.pause().stop().destroy();
		Screens.settle(500);
	}

	private static View cover(View root, File file) {
		// A cover matches when it is a BookShelfImageView tagged with a ShelfEntry whose book path
		// equals the file's absolute path.
		if (root instanceof BookShelfImageView && root.getTag() instanceof ShelfEntry
				&& file.getAbsolutePath().equals(((ShelfEntry) root.getTag()).getBook().path)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			// The search is depth-first and returns the first match, or null when nothing in the
			// tree matches.
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = cover(((ViewGroup) root).getChildAt(i), file);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The titles that the contents list shows, opened from the menu, each followed by '|'. */
	private static String contents(TextViewerActivity reader) {
		// A middle tap shows the menu, whose txt_content button starts ChapterIdentify for a
		// result.
		touch(reader, 0.5f, 0.5f, 50);
		reader.findViewById(R.id.txt_content).performClick();
		// The requested intent is opened by Screens.open, and three seconds let the list fill.
		ChapterIdentify contents = (ChapterIdentify) Screens.open(shadowOf(reader).getNextStartedActivityForResult().intent);
		Screens.settle(3000);
		ListView list = contents.listView;
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row's text is trimmed, so the caller's pattern sees each title followed
			// directly by a bar.
			titles.append(Screens.text(list.getAdapter().getView(i, null, list)).trim()).append('|');
		}
		return titles.toString();
	}

	private static String chapters() {
		StringBuilder text = new StringBuilder();
		String[] heads = { "\u7b2c1\u7ae0 The Start", "\u7b2c\u4e8c\u7ae0 The Middle", "\u7b2c3\u7ae0 The End" };
		for (int c = 0; c < heads.length; c++) {
			text.append(heads[c]).append('\n');
			for (int i = 0; i < 60; i++) {
				text.append("Line ").append(c + 1).append('-').append(i).append(" of the story goes on here.\n");
			}
		}
		return text.toString();
	}

	/** A finger down and up at a point of the page, the given time apart. */
	static void touch(TextViewerActivity reader, float xPart, float yPart, long hold) {
		View page = reader.textDraw;
		int[] at = new int[2];
		page.getLocationInWindow(at);
		// The point is relative to textDraw's place in the window; e.g. xPart 0.9 on a 400-wide
		// page placed at x 0 gives 360.
		float x = at[0] + page.getWidth() * xPart;
		float y = at[1] + page.getHeight() * yPart;
		long down = SystemClock.uptimeMillis();
		reader.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// hold is the time between down and up: 50 is used for a tap, 1500 for a long press.
		Screens.settle(hold);
		reader.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// Reading.frames is given 1500 ms after the up, so a page turn or menu change is finished
		// before the caller reads.
		Reading.frames(reader, 1500);
	}

	@Test
	public void tapsOnTheRightAndLeftTurnThePage() throws Exception {
		TextViewerActivity reader = openFromShelf("story.txt", chapters());
		String first = Reading.shown(reader);
		// The first page holds the first line of chapter one.
		assertTrue(first, first.contains("Line 1-0 of"));
		touch(reader, 0.9f, 0.5f, 50);
		String second = Reading.shown(reader);
		assertFalse(second, second.contains("Line 1-0 of"));
		touch(reader, 0.9f, 0.5f, 50);
		touch(reader, 0.1f, 0.5f, 50);
		// Two turns forward and one back show the second page again, and one more back shows the
		// first.
		assertEquals(second, Reading.shown(reader));
		touch(reader, 0.1f, 0.5f, 50);
		assertEquals(first, Reading.shown(reader));
	}

	@Test
	public void aLargerFontFromTheSettingsPanelKeepsThePageRead() throws Exception {
		TextViewerActivity reader = openFromShelf("story.txt", chapters());
		for (int i = 0; i < 3; i++) {
			touch(reader, 0.9f, 0.5f, 50);
		}
		// After three turns, the first paragraph on the page is the place the font change must
		// keep.
		String read = Reading.page(reader).getParagraphs().get(0).getText().toString();
		touch(reader, 0.5f, 0.5f, 50);
		openSettings(reader);
		reader.findViewById(R.id.font_num_max).performClick();
		Reading.frames(reader, 1500);
		assertEquals(read, Reading.page(reader).getParagraphs().get(0).getText().toString());
	}

	@Test
	public void leavingTheReaderKeepsThePlaceAndGivesTheShelfItsReadTime() throws Exception {
		TextViewerActivity reader = openFromShelf("story.txt", chapters());
		touch(reader, 0.9f, 0.5f, 50);
		touch(reader, 0.9f, 0.5f, 50);
		String left = Reading.shown(reader);
		long before = System.currentTimeMillis();
		leave(reader);
		// sortTime in the chapter cache must be no earlier than the time taken before leaving, so
		// it was written on leaving.
		assertTrue(DatabaseManager.getChapterCache().getByFullPath(book.getAbsolutePath()).sortTime >= before);
		// Reopening the same file from the shelf of the same home must show the same page.
		assertEquals(left, Reading.shown(openFromShelf(book)));
	}

	@Test
	public void aGbkBookReadAfterAnotherListsItsChapters() throws Exception {
		// The other book, in UTF-8, is read first, so the GBK book opens after a reader has
		// already run.
		other = write("other.txt", chapters().getBytes("UTF-8"));
		// Encoded in GBK, these titles match only if the bytes are read with that charset.
		book = write("gbk.txt", "\u7b2c1\u7ae0 \u6625\n\u6625\u5929\u6765\u4e86\n\u7b2c\u4e8c\u7ae0 \u79cb\n\u79cb\u5929\u5230\u4e86\n".getBytes("GBK"));
		TextViewerActivity reader = openFromShelf(other);
		contents(reader);
		leave(reader);
		String titles = contents(openFromShelf(book));
		// Exactly two titles must be listed, each after any other row text and ended by a bar.
		assertTrue(titles, titles.matches("[^|]*\u7b2c1\u7ae0 \u6625\\|[^|]*\u7b2c\u4e8c\u7ae0 \u79cb\\|"));
	}

	@Test
	public void aTapInTheMiddleShowsTheMenuWithItsTopBar() throws Exception {
		TextViewerActivity reader = openFromShelf("story.txt", chapters());
		// The tool bar is hidden on opening, shown by the middle tap, and the page stays where it
		// was.
		assertFalse(reader.findViewById(R.id.tool).isShown());
		touch(reader, 0.5f, 0.5f, 50);
		assertTrue(reader.findViewById(R.id.tool).isShown());
		assertTrue(reader.findViewById(R.id.txt_content).isShown());
		assertTrue(Reading.shown(reader).contains("Line 1-0 of"));
	}

	@Test
	public void theContentsListTheChaptersAndThePickedOneShows() throws Exception {
		TextViewerActivity reader = openFromShelf("story.txt", chapters());
		touch(reader, 0.5f, 0.5f, 50);
		reader.findViewById(R.id.txt_content).performClick();
		// The contents are started for a result, so the intent is taken from the shadow and the
		// result is handed back by hand.
		ShadowActivity.IntentForResult asked = shadowOf(reader).getNextStartedActivityForResult();
		assertEquals(ChapterIdentify.class.getName(), asked.intent.getComponent().getClassName());

		ChapterIdentify contents = (ChapterIdentify) Screens.open(asked.intent);
		Screens.settle(3000);
		ListView list = contents.listView;
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.append(Screens.text(list.getAdapter().getView(i, null, list)).trim()).append('|');
		}
		assertTrue(titles.toString(), titles.toString().matches("(?s)[^|]*\u7b2c1\u7ae0 The Start\\|[^|]*\u7b2c\u4e8c\u7ae0 The Middle\\|[^|]*\u7b2c3\u7ae0 The End\\|"));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// receiveResult passes back the result code and data that ChapterIdentify set.
		shadowOf(reader).receiveResult(asked.intent, shadowOf(contents).getResultCode(), shadowOf(contents).getResultIntent());
		Reading.frames(reader, 2000);
		String shown = Reading.shown(reader);
		// Picking position 1 opens chapter two at its first line, with no line of chapter one on
		// the page.
		assertTrue(shown, shown.contains("Line 2-0 of") && !shown.contains("Line 1-"));

		// the contents entry of the menu's bottom bar opens the same list
		touch(reader, 0.5f, 0.5f, 50);
		GridView entries = reader.findViewById(R.id.dragGridView);
		// Entry 0 of the bottom grid is the contents, entry 1 the progress panel and the last
		// entry the settings, as the tests here use them.
		entries.performItemClick(entries.getChildAt(0), 0, 0);
		assertEquals(ChapterIdentify.class.getName(), shadowOf(reader).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void theProgressEntryShowsTheProgressPanel() throws Exception {
		TextViewerActivity reader = openFromShelf("story.txt", chapters());
		touch(reader, 0.5f, 0.5f, 50);
		GridView entries = reader.findViewById(R.id.dragGridView);
		assertTrue(Screens.text(entries.getChildAt(1)).contains(reader.getString(R.string.content_jump)));
		entries.performItemClick(entries.getChildAt(1), 1, 1);
		Screens.settle(500);
		assertTrue(reader.findViewById(R.id.jump_panel).isShown());
		assertTrue(reader.findViewById(R.id.seek).isShown());
	}

	@Test
	public void theMenusTitleIsTheStoreChapterOnThePage() {
		StandInServer.start();
		// NewReader.start gives the home screen for the store path, against the started server.
		home = NewReader.start();
		View window = home.getWindow().getDecorView();
		assertTrue(ZoneScreens.click(window, home.getString(R.string.pad_text_shop)));
		assertTrue(ZoneScreens.until(() -> Screens.text(window).contains("The Salt Road\n"), 15000));
		assertTrue(ZoneScreens.click(window, "The Salt Road"));
		assertTrue(ZoneScreens.until(() -> NewReader.row(window, "Contents") != null, 15000));
		NewReader.row(window, "Contents").performClick();
		Activity list = NewReader.next(home, ROChapterActivity.class);
		assertTrue(ZoneScreens.until(() -> Screens.text(list.getWindow().getDecorView()).contains("The Flats\n"), 15000));
		ListView chapters = ZoneScreens.find(list.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < chapters.getCount(); i++) {
			if (Screens.text(chapters.getAdapter().getView(i, null, chapters)).contains("The Flats\n")) {
				// Every row containing "The Flats" as a line is clicked.
				chapters.performItemClick(null, i, i);
			}
		}
		// The chapter list starts the reader, and NewReader.next returns it.
		TextViewerActivity reader = (TextViewerActivity) NewReader.next(list);
		Reading.frames(reader, 2000);
		TextView title = reader.findViewById(R.id.name_label);
		// The pages visited: chapter one, a right turn into chapter two, then a left turn back to
		// chapter one; the title must follow each.
		String[] pages = { "The salt flats were white", "At the dry well", "The salt flats were white" };
		String[] titles = { "001 The Flats", "002 The Well", "001 The Flats" };
		for (int i = 0; i < pages.length; i++) {
			String page = pages[i];
			// the chapter's file comes from the stand-in
			assertTrue(i + ": " + Reading.shown(reader), ZoneScreens.until(() -> Reading.shown(reader).contains(page), 10000));
			assertTrue(Reading.shown(reader), Reading.shown(reader).startsWith(titles[i]));
			// Two middle taps show and hide the menu, so name_label is read while it is shown.
			touch(reader, 0.5f, 0.5f, 50);
			assertEquals(titles[i], title.getText().toString());
			touch(reader, 0.5f, 0.5f, 50);
			if (i < 2) {
				// A turn is made only after the first two pages: a right tap when i is 0, a left
				// tap when i is 1.
				touch(reader, i == 0 ? 0.9f : 0.1f, 0.5f, 50);
			}
		}
	}

	@Test
	public void theSettingsEntryShowsTheSettingsPanel() throws Exception {
		TextViewerActivity reader = openFromShelf("story.txt", chapters());
		touch(reader, 0.5f, 0.5f, 50);
		GridView entries = reader.findViewById(R.id.dragGridView);
		assertTrue(entries.isShown());
		// The last entry is the settings entry, and its label is checked before the click.
		int last = entries.getAdapter().getCount() - 1;
		View settings = entries.getChildAt(last);
		assertTrue(Screens.text(settings), Screens.text(settings).contains(reader.getString(R.string.head_id_setting)));
		entries.performItemClick(settings, last, last);
		Screens.settle(500);
		assertTrue(reader.findViewById(R.id.settingPanel).isShown());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aColourSchemePickedInTheSettingsPanelPaintsThePage() throws Exception {
		TextViewerActivity reader = openFromShelf("story.txt", chapters());
		touch(reader, 0.5f, 0.5f, 50);
		openSettings(reader);
		GridView schemes = reader.findViewById(R.id.scheme);
		assertTrue(schemes.getChildCount() > 1);
		// The second scheme's swatch colour is read from its ColorDrawable background before it is
		// clicked.
		View scheme = schemes.getChildAt(1).findViewById(R.id.magazinemanagerimage);
		int colour = ((ColorDrawable) scheme.getBackground()).getColor();
		scheme.performClick();
		touch(reader, 0.5f, 0.2f, 50);
		// After the tap at 20% height the settings panel must be gone before the frame is drawn.
		assertFalse(reader.findViewById(R.id.settingPanel).isShown());
		Bitmap frame = frame(reader);
		int page = frame.getPixel(1, frame.getHeight() / 2);
		// The distance is the sum of absolute channel differences, and under 12 counts as the same
		// colour; e.g. (200,180,150) against (203,178,150) gives 5.
		int apart = Math.abs(Color.red(page) - Color.red(colour)) + Math.abs(Color.green(page) - Color.green(colour)) + Math.abs(Color.blue(page) - Color.blue(colour));
		assertTrue(Integer.toHexString(page) + " for " + Integer.toHexString(colour), apart < 12);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theDayNightButtonDarkensThePageAndByDayOffersTheDaySchemesAgain() throws Exception {
		TextViewerActivity reader = openFromShelf("story.txt", chapters());
		touch(reader, 0.5f, 0.5f, 50);
		String daySchemes = schemes(reader);
		touch(reader, 0.5f, 0.2f, 50);
		touch(reader, 0.5f, 0.5f, 50);
		// Each click of btn_left switches mode: the first round expects a dark page, the second a
		// light one.
		for (boolean night : new boolean[] { true, false }) {
			reader.findViewById(R.id.btn_left).performClick();
			Reading.frames(reader, 1000);
			Bitmap frame = frame(reader);
			int page = frame.getPixel(1, frame.getHeight() / 2);
			// A pixel is dark when its channels sum to under 300; e.g. (40,40,40) sums to 120.
			assertEquals(Integer.toHexString(page), night, Color.red(page) + Color.green(page) + Color.blue(page) < 300);
		}
		// After night and back to day, the panel lists the same scheme names as before.
		assertEquals(daySchemes, schemes(reader));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dayAndNightShowThePagesTextOnceTheMenuCloses() throws Exception {
		TextViewerActivity reader = openFromShelf("story.txt", chapters());
		// The first round clicks into night and the second back to day; each must show text once
		// the menu closes.
		for (int i = 0; i < 2; i++) {
			touch(reader, 0.5f, 0.5f, 50);
			reader.findViewById(R.id.btn_left).performClick();
			touch(reader, 0.5f, 0.2f, 50);
			assertFalse(reader.findViewById(R.id.tool).isShown());
			Bitmap frame = frame(reader);
			int page = frame.getPixel(1, frame.getHeight() / 2), inked = 0;
			for (int y = 0; y < frame.getHeight(); y += 2) {
				for (int x = 0; x < frame.getWidth(); x += 2) {
					int c = frame.getPixel(x, y);
					// A pixel counts as ink when its red and green together differ from the page
					// by more than 100; only every other row and column is sampled, a quarter of
					// the pixels.
					inked += Math.abs(Color.red(c) - Color.red(page)) + Math.abs(Color.green(c) - Color.green(page)) > 100 ? 1 : 0;
				}
			}
			assertTrue(i + ": " + inked, inked > 500);
		}
	}

	@Test
	public void aDragOfTheProgressBarOpensThePlaceAtALinesStartAndTheBarShowsIt() throws Exception {
		TextViewerActivity reader = openFromShelf("story.txt", chapters());
		touch(reader, 0.5f, 0.5f, 50);
		GridView entries = reader.findViewById(R.id.dragGridView);
		entries.performItemClick(entries.getChildAt(1), 1, 1);
		Screens.settle(500);
		SeekBar bar = reader.findViewById(R.id.seek);
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		// The track runs between the paddings, so a fraction maps onto it; e.g. with left at 20
		// and width 400, 0.6 lands at 260.
		float left = at[0] + bar.getPaddingLeft(), width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		float y = at[1] + bar.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		reader.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, left + width * 0.1f, y, 0));
		// The finger moves from 20% to 60% in steps 50 ms apart, so the bar sees a drag.
		for (int i = 2; i <= 6; i++) {
			Screens.settle(50);
			reader.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, left + width * i / 10f, y, 0));
		}
		reader.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, left + width * 0.6f, y, 0));
		Reading.frames(reader, 2000);
		String first = Reading.page(reader).getParagraphs().get(0).getText().toString();
		assertTrue(first, first.startsWith("Line 2-"));
		// progress over 10 is the percent shown, so 60% of the track is about 600; a margin of 20
		// allows for the place moving to a line's start.
		assertTrue(bar.getProgress() + "", Math.abs(bar.getProgress() - 600) < 20);
		// The label without its % sign must equal progress over 10, within 0.1; e.g. 598 and 59.8.
		assertEquals(bar.getProgress() / 10f, Float.parseFloat(((TextView) reader.findViewById(R.id.tv_percent_text)).getText().toString().replace("%", "")), 0.1f);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void historyShowsThePlaceTheBookWasLeftAt() throws Exception {
		TextViewerActivity reader = openFromShelf("story.txt", chapters());
		// Six right turns move well past the first page before the contents bring the reader back.
		for (int i = 0; i < 6; i++) {
			touch(reader, 0.9f, 0.5f, 50);
		}
		// back to the first chapter through the contents
		touch(reader, 0.5f, 0.5f, 50);
		reader.findViewById(R.id.txt_content).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(reader).getNextStartedActivityForResult();
		ChapterIdentify contents = (ChapterIdentify) Screens.open(asked.intent);
		Screens.settle(3000);
		// Row 0 is the first chapter, picked here and handed back by receiveResult.
		contents.listView.performItemClick(contents.listView.getAdapter().getView(0, null, contents.listView), 0, 0);
		shadowOf(reader).receiveResult(asked.intent, shadowOf(contents).getResultCode(), shadowOf(contents).getResultIntent());
		Reading.frames(reader, 2000);
		assertTrue(Reading.shown(reader).contains("Line 1-0 of"));
		leave(reader);

		((Changdu) home).onMenuItemClick(HeadGridLinearLayout.TYPE_BOOK_LIST);
		// The book list is opened from the home menu, and ShelfScreensTest.opened returns the
		// screen it started.
		Activity favorites = ShelfScreensTest.opened();
		Screens.settle(1000);
		View row = NewReader.row(favorites.getWindow().getDecorView(), book.getName());
		assertNotNull(Screens.text(favorites.getWindow().getDecorView()), row);
		// The book was left at its first line, so its row shows [0%].
		assertTrue(Screens.text(row), Screens.text(row).contains("[0%]"));
	}

	private static String chapter(String name) {
		StringBuilder page = new StringBuilder("<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>t</title></head><body>");
		for (int i = 0; i < 25; i++) {
			page.append("\n<p>").append(name).append(" line ").append(i).append(" of the long way home.</p>");
		}
		return page.append("\n</body>\n</html>\n").toString();
	}

	/** An EPUB of two chapters, Going and Coming, of a paragraph a line. */
	private static byte[] epub() throws IOException {
		return epub("\n");
	}

	/** An EPUB of two chapters, Going and Coming, their lines ended by lineEnd. */
	private static byte[] epub(String lineEnd) throws IOException {
		// Name and content pairs, written as zip entries in this order: mimetype, container, an
		// OPF with a two-item spine, an NCX naming Going and Coming, then the two chapters.
		String[] entries = { "mimetype", "application/epub+zip",
				"META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
						+ "<rootfiles><rootfile full-path=\"content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>",
				"content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
						+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Road</dc:title><dc:identifier id=\"id\">road</dc:identifier></metadata>"
						+ "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/><item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
						+ "<item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>",
				"toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
						+ "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>Going</text></navLabel><content src=\"c1.xhtml\"/></navPoint>"
						+ "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>Coming</text></navLabel><content src=\"c2.xhtml\"/></navPoint></navMap></ncx>",
				"c1.xhtml", chapter("Going").replace("\n", lineEnd), "c2.xhtml", chapter("Coming").replace("\n", lineEnd) };
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry(entries[i]));
				zip.write(entries[i + 1].getBytes("UTF-8"));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	@Test
	public void aLeftTapOnAnEpubChaptersFirstPageShowsThePreviousChaptersEnd() throws Exception {
		leftTapOnTheSecondChapter(epub());
	}

	@Test
	public void aLeftTapShowsThePreviousChaptersEndWrittenOnOneLineAndThenThePageBefore() throws Exception {
		TextViewerActivity first = leftTapOnTheSecondChapter(epub(""));
		touch(first, 0.1f, 0.5f, 50);
		String shown = Reading.shown(first);
		assertTrue(shown, shown.contains("Going line 22 of") && !shown.contains("Going line 24 of"));
	}

	/** Chapter 2 picked from the contents, then a left tap on its first page: the chapter before, opened. */
	private TextViewerActivity leftTapOnTheSecondChapter(byte[] epub) throws Exception {
		book = write("road.epub", epub);
		TextViewerActivity reader = openFromShelf(book);
		touch(reader, 0.5f, 0.5f, 50);
		reader.findViewById(R.id.txt_content).performClick();
		EpubInfoActivity contents = (EpubInfoActivity) Screens.open(shadowOf(reader).getNextStartedActivityForResult().intent);
		Screens.settle(1000);
		ListView list = contents.findViewById(R.id.listView);
		// Row 1 is Coming; picking it starts a new reader rather than returning a result.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		TextViewerActivity second = Reading.open(shadowOf(contents).getNextStartedActivity());
		assertTrue(Reading.shown(second), Reading.shown(second).contains("Coming line 0 of"));

		touch(second, 0.1f, 0.5f, 50);
		TextViewerActivity first = Reading.open(shadowOf(second).getNextStartedActivity());
		String shown = Reading.shown(first);
		assertTrue(shown, shown.contains("Going line 24 of") && !shown.contains("Going line 0 of"));
		return first;
	}

	@Test
	public void aRightTapOnAnEpubChaptersLastPageShowsTheNextChaptersFirst() throws Exception {
		book = write("road.epub", epub());
		TextViewerActivity reader = openFromShelf(book);
		// At most five right turns to reach Going's last line; the loop stops as soon as that line
		// is shown.
		for (int i = 0; i < 5 && !Reading.shown(reader).contains("Going line 24 of"); i++) {
			touch(reader, 0.9f, 0.5f, 50);
		}
		touch(reader, 0.9f, 0.5f, 50);
		// The next right tap starts a new reader for the next chapter instead of turning in place.
		Intent next = shadowOf(reader).getNextStartedActivity();
		assertNotNull(Reading.shown(reader), next);
		String shown = Reading.shown(Reading.open(next));
		assertTrue(shown, shown.contains("Coming line 0 of"));
	}

	/** The row that shows a text in the shown list that also shows another (a store book's page). */
	private static View rowBeside(View root, String other, String text) {
		// A shown ListView that also has a row for other is taken as the book page's list, so the
		// same title in another list is not matched.
		if (root instanceof ListView && root.isShown() && NewReader.row(root, other) != null) {
			return NewReader.row(root, text);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View row = rowBeside(((ViewGroup) root).getChildAt(i), other, text);
			if (row != null) {
				return row;
			}
		}
		return null;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theStoresReadLinkOpensTheChapterItNamesUnderItsTitle() {
		StandInServer.start();
		home = NewReader.start();
		View window = home.getWindow().getDecorView();
		assertTrue(ZoneScreens.click(window, home.getString(R.string.pad_text_shop)));
		assertTrue(ZoneScreens.until(() -> Screens.text(window).contains("The Salt Road\n"), 15000));
		assertTrue(ZoneScreens.click(window, "The Salt Road"));
		assertTrue(ZoneScreens.until(() -> rowBeside(window, "Contents", "The Salt Road") != null, 15000));
		// the book's own row reads it online from its first chapter
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		// The empty loop above drains intents started earlier, so the one polled after this click
		// is the reader's.
		rowBeside(window, "Contents", "The Salt Road").performClick();
		Intent[] read = new Intent[1];
		// The one-element array lets the lambda keep the intent it polled.
		assertTrue(ZoneScreens.until(() -> (read[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
		TextViewerActivity reader = Reading.open(read[0]);
		Reading.frames(reader, 2000);
		assertTrue(Reading.shown(reader), Reading.shown(reader).startsWith("001 The Flats") && Reading.shown(reader).contains("The salt flats were white"));
		// the page is drawn again (day, then night) under its own title, though the next chapter was laid out since
		for (int i = 0; i < 2; i++) {
			// Each round shows the menu, switches day or night, and closes the menu, so the page
			// is drawn again.
			touch(reader, 0.5f, 0.5f, 50);
			reader.findViewById(R.id.btn_left).performClick();
			touch(reader, 0.5f, 0.2f, 50);
		}
		// The shared ChapterTitleLayout must still name the first chapter after both redraws.
		assertEquals("001 The Flats", ChapterTitleLayout.getInstance().getText());
	}

	/** Opens the settings panel from the menu's last entry. */
	private static void openSettings(TextViewerActivity reader) {
		GridView entries = reader.findViewById(R.id.dragGridView);
		int last = entries.getAdapter().getCount() - 1;
		entries.performItemClick(entries.getChildAt(last), last, last);
		Screens.settle(500);
	}

	/** The names of the colour schemes that the settings panel offers, opened from the menu. */
	private static String schemes(TextViewerActivity reader) {
		openSettings(reader);
		return Screens.text(reader.findViewById(R.id.scheme));
	}

	/** The reader's screen as drawn. */
	private static Bitmap frame(Activity reader) {
		View screen = reader.getWindow().getDecorView();
		// The ARGB_8888 bitmap is the decor's size, and under native graphics the draw fills in
		// real pixels.
		Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(frame));
		return frame;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theContentsAreLightByDayAndDarkAtNight() throws Exception {
		TextViewerActivity reader = openFromShelf("story.txt", chapters());
		for (boolean night : new boolean[] { false, true }) {
			touch(reader, 0.5f, 0.5f, 50);
			if (night) {
				reader.findViewById(R.id.btn_left).performClick();
				touch(reader, 0.5f, 0.2f, 50);
				touch(reader, 0.5f, 0.5f, 50);
			}
			reader.findViewById(R.id.txt_content).performClick();
			Activity contents = Screens.open(shadowOf(reader).getNextStartedActivityForResult().intent);
			Screens.settle(2000);
			Bitmap frame = frame(contents);
			// The sample point is the horizontal middle, 90% of the way down the contents screen.
			int below = frame.getPixel(frame.getWidth() / 2, frame.getHeight() * 9 / 10);
			assertEquals(Integer.toHexString(below), night, Color.red(below) + Color.green(below) + Color.blue(below) < 300);
			// The contents screen is finished before the next round opens another.
			contents.finish();
		}
	}

	@Test
	public void atNightTheSchemesNamesStandOnTheirOwnColours() throws Exception {
		TextViewerActivity reader = openFromShelf("story.txt", chapters());
		touch(reader, 0.5f, 0.5f, 50);
		reader.findViewById(R.id.btn_left).performClick();
		Screens.settle(1000);
		// ReadSettings confirms that night mode is on before the schemes are checked.
		assertTrue(ReadSettings.getInstance().isNightMode());
		openSettings(reader);
		GridView schemes = reader.findViewById(R.id.scheme);
		for (int i = 0; i < schemes.getChildCount(); i++) {
			View name = schemes.getChildAt(i).findViewById(R.id.magazine_name);
			View swatch = schemes.getChildAt(i).findViewById(R.id.magazinemanagerimage);
			// A shown name must lie wholly inside its swatch's bounds; a hidden name passes.
			assertTrue(!name.isShown() || name.getLeft() >= swatch.getLeft() && name.getRight() <= swatch.getRight()
					&& name.getTop() >= swatch.getTop() && name.getBottom() <= swatch.getBottom());
		}
		reader.findViewById(R.id.btn_left).performClick();
		Screens.settle(1000);
		// The second click must turn night mode off again.
		assertFalse(ReadSettings.getInstance().isNightMode());
	}

	@Test
	public void aLongPressStartsASelection() throws Exception {
		TextViewerActivity reader = openFromShelf("story.txt", chapters());
		Screens.settle(1200);
		// After the 1200 ms settle there is still no overlay, so the long press below is what adds
		// it.
		assertFalse(reader.textDraw.hasOverlay());
		touch(reader, 0.5f, 0.5f, 1500);
		assertTrue(reader.textDraw.hasOverlay());
	}

	@Test
	public void thePageOpensWithNoPanelAndItsFootShowsThePercentageRead() throws Exception {
		TextViewerActivity reader = openFromShelf("story.txt", chapters());
		View page = reader.getWindow().getDecorView();
		// shownUnder returns null for a view that is absent or hidden, so neither panel may be
		// showing.
		assertEquals(null, shownUnder(page, R.id.bar_brightness));
		assertEquals(null, shownUnder(page, R.id.settingPanel));
		assertFalse(reader.findViewById(R.id.tool).isShown());

		touch(reader, 0.9f, 0.5f, 50);
		final StringBuilder foot = new StringBuilder();
		// This canvas records each string followed by a bar instead of drawing it, so the foot's
		// texts can be read back.
		Canvas canvas = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				foot.append(text).append('|');
			}
		};
		// The line offset of the first paragraph's first line is the read position handed to the
		// foot.
		long read = Reading.page(reader).getParagraphs().get(0).getLineOffset(0);
		ChapterTitleLayout.getInstance().drawStatusBarDefault(canvas, read, false);
		// One recorded text must be a percentage with one decimal, from 1.0% to 99.9%, e.g. 3.4%.
		assertTrue(foot.toString(), foot.toString().matches(".*\\|[1-9][0-9]?\\.[0-9]%\\|.*"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theLinesAndTheFootStayInsideTheTypeSettingsMargins() throws Exception {
		TextViewerActivity reader = openFromShelf("story.txt", chapters());
		touch(reader, 0.9f, 0.5f, 50);
		Bitmap frame = frame(reader);
		int page = frame.getPixel(1, frame.getHeight() / 2);
		// Pixels at or past this x lie in the right margin, whose size ReadSettings gives in dp.
		int right = frame.getWidth() - AppUtil.dpToPx(ReadSettings.getInstance().getRightMargin());
		int lowest = -1;
		for (int y = 0; y < frame.getHeight(); y++) {
			for (int x = 0; x < frame.getWidth(); x++) {
				int c = frame.getPixel(x, y);
				// A pixel whose summed channel difference from the page exceeds 120 counts as
				// drawn.
				if (Math.abs(Color.red(c) - Color.red(page)) + Math.abs(Color.green(c) - Color.green(page)) + Math.abs(Color.blue(c) - Color.blue(page)) > 120) {
					assertTrue("drawn in the right margin at " + x + "," + y, x < right);
					lowest = y;
				}
			}
		}
		// The lowest drawn row must lie above half the bottom margin; e.g. a 20 px margin on an
		// 800 px frame requires a row below 790.
		assertTrue("the foot ends at " + lowest, lowest < frame.getHeight() - AppUtil.dpToPx(ReadSettings.getInstance().getMarginBottom()) / 2);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anImageInAnHtmlPageStandsBetweenItsParagraphs() throws Exception {
		Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		// An all-blue 120 by 80 PNG is written to the storage root as pic.png, the name the img
		// tag uses.
		picture.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(new File(StoragePaths.getWritableRoot(), "pic.png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		TextViewerActivity reader = openFromShelf("page.htm",
				"<html><body><p>Before the picture.</p><img src=\"pic.png\"><p>After the picture comes this line.</p></body></html>");
		Bitmap frame = frame(reader);
		int top = -1, bottom = -1, textAbove = -1, textBelow = -1;
		for (int y = 0; y < frame.getHeight(); y++) {
			boolean blue = false, dark = false;
			for (int x = 0; x < frame.getWidth(); x++) {
				int c = frame.getPixel(x, y);
				// Exact Color.BLUE marks the image, and a pixel with all channels under 90 counts
				// as text.
				blue |= c == Color.BLUE;
				dark |= Color.red(c) < 90 && Color.green(c) < 90 && Color.blue(c) < 90;
			}
			if (blue) {
				top = top < 0 ? y : top;
				bottom = y;
				// No text pixel may share a row with the image.
				assertFalse("text drawn over the image at " + y, dark);
			} else if (dark && top < 0) {
				textAbove = y;
			} else if (dark && textBelow < 0) {
				textBelow = y;
			}
		}
		assertTrue("no image", top >= 0);
		// Text above must end within 40 px of the image's top, and text below must start within 40
		// px of its bottom.
		assertTrue(textAbove + " " + top, textAbove >= 0 && top - textAbove < 40);
		assertTrue(bottom + " " + textBelow, textBelow > bottom && textBelow - bottom < 40);
	}

	/** The view of the given id under a root, if it is shown. */
	private static View shownUnder(View root, int id) {
		View view = root.findViewById(id);
		return view != null && view.isShown() ? view : null;
	}
}
