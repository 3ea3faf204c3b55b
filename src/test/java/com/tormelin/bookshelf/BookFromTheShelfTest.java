/*
 * Writes a 100-line book under a name unique to the run, starts the app, taps that book's cover on
 * the shelf and opens the reader the tap starts, with its menu showing. One test adds a
 * home-screen shortcut and checks the toast and the pinned shortcut's id. The other bookmarks the
 * book, goes back and opens the book lists, where it counts dark pixels in the covers to show that
 * a title was drawn. After each test the file and its shelf entry are removed.
 */
package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.text.Reading;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.home.Changdu;
import com.tormelin.home.newmenu.HeadGridLinearLayout;
import com.tormelin.zone.ZoneScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * A book opened from the shelf: the reader's menu puts it on the home screen, and the book lists
 * show it with a cover that carries its title.
 */
@RunWith(RobolectricTestRunner.class)
public class BookFromTheShelfTest {
	/**
	 * A base-36 nanoTime suffix gives each run its own book name, and that name is also the
	 * expected shortcut id.
	 */
	private final String name = "Lantern" + Long.toString(System.nanoTime(), 36);
	private File book;
	private Activity home;

	@After
	public void removeBook() {
		// Relies on every test calling read() first, which sets book.
		book.delete();
		BookshelfDb.removeBook(book.getAbsolutePath(), true);
	}

	/** The book on the phone, the start, then a tap on the book's cover on the shelf; the reader it opens, with its menu. */
	private TextViewerActivity read() throws IOException {
		book = new File(StoragePaths.getWritableRoot(), name + ".txt");
		try (FileWriter out = new FileWriter(book)) {
			for (int i = 0; i < 100; i++) {
				out.write("Line " + i + " of the lantern maker's notes.\n");
			}
		}
		home = Screens.start();
		// The home screen is an ActivityGroup whose current child is the shelf, so the cover is
		// looked for in that child's window.
		Activity shelf = ((ActivityGroup) home).getLocalActivityManager().getCurrentActivity();
		ShelfScreensTest.tapCover(shelf.getWindow().getDecorView(), book.getAbsolutePath());
		// The tap only records an intent; Reading.open builds the reader from it, and 1000 ms of
		// frames let it lay out a page.
		TextViewerActivity reader = Reading.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Reading.frames(reader, 1000);
		// The menu key brings up the reader's bars, which tool_top and txt_bookmark need before
		// they can be clicked.
		reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Screens.settle(300);
		return reader;
	}

	@Test
	public void addShortcutPutsTheBookOnTheHomeScreenAndSaysSo() throws IOException {
		TextViewerActivity reader = read();
		View bar = reader.findViewById(R.id.tool_top);
		bar.performClick();
		Screens.settle(300);
		// the menu opens below the top bar, which shows whole
		int[] barAt = new int[2], menuAt = new int[2];
		bar.getLocationInWindow(barAt);
		reader.findViewById(R.id.common_menu_contain).getLocationInWindow(menuAt);
		// Both positions are in window coordinates: with the bar at y 0 and 48 pixels high, the
		// menu's top must be at y 48 or below.
		assertTrue(menuAt[1] >= barAt[1] + bar.getHeight());
		ShelfScreensTest.tap(reader, reader.getString(R.string.menu_short_cut));
		// the shortcut is made on a thread of its own, which hands the toast to the main thread
		assertTrue(ZoneScreens.until(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
		assertEquals(reader.getString(R.string.create_short_cut), ShadowToast.getTextOfLatestToast());
		// The pinned shortcut's id equals the file name without ".txt", which ties the shortcut to
		// this book.
		assertEquals(name, reader.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getId());
	}

	/** Counts the dark pixels of each shown cover: the title is drawn in black on the light default cover. */
	private static int titlePixels(View root) {
		int dark = 0;
		if (root instanceof ImageView && root.getId() == R.id.cover && root.isShown()) {
			Drawable cover = ((ImageView) root).getDrawable();
			Bitmap bitmap = cover instanceof BitmapDrawable ? ((BitmapDrawable) cover).getBitmap() : null;
			for (int x = 0; bitmap != null && x < bitmap.getWidth(); x++) {
				for (int y = 0; y < bitmap.getHeight(); y++) {
					// The mask keeps the top bit of red, green and blue, so a pixel counts only
					// when all three are below 128: 0xFF303030 counts, 0xFF808080 does not, and
					// alpha is ignored. A cover that is not a BitmapDrawable leaves bitmap null
					// and adds nothing.
					dark += (bitmap.getPixel(x, y) & 0x808080) == 0 ? 1 : 0;
				}
			}
		}
		// Children are searched too, so covers anywhere in the tree add up; the callers only need
		// the total above zero.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			dark += titlePixels(((ViewGroup) root).getChildAt(i));
		}
		return dark;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // legacy graphics can't copy the cover's pixels
	public void historyAndBookmarkRowsShowTheCoverWithTheTitle() throws IOException {
		TextViewerActivity reader = read();
		// The bookmark puts the book on the Bookmarks tab, and going back closes the reader before
		// the lists are opened.
		reader.findViewById(R.id.txt_bookmark).performClick();
		reader.onBackPressed();
		Screens.settle(1500);
		// the side menu's "Book lists" entry, on its History tab
		((Changdu) home).onMenuItemClick(HeadGridLinearLayout.TYPE_BOOK_LIST);
		// The lists screen is taken from the intent the menu click started.
		Activity lists = ShelfScreensTest.opened();
		Screens.settle(500);
		assertTrue(titlePixels(lists.getWindow().getDecorView()) > 0);
		// Switching to the Bookmarks tab by its label redraws the rows, and their covers are
		// counted again.
		ShelfScreensTest.tap(lists, "Bookmarks");
		assertTrue(titlePixels(lists.getWindow().getDecorView()) > 0);
	}
}
