/*
 * Drives the bookshelf the way a finger and the back key would, through real dispatched events
 * rather than direct calls wherever it can. Each test first writes small text books under a unique
 * name prefix, then starts the app through Screens. It finds each book's cover by walking the view
 * tree and checks what the shelf's data holds afterwards. Files and shelf entries are tracked in
 * fields, so @After can remove them even when an assertion fails midway.
 */
package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.guide.ShelfGuideSettings;
import com.tormelin.setting.ReadSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The shelf from the start as a finger and the back key use it: covers in the grid, a book dragged onto another, back. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTouchTest {
	/**
	 * Prefix unique to each test instance, in base 36 of the nanosecond clock, so this run's books
	 * never match entries left on the shelf by other runs.
	 */
	private final String tag = "!" + Long.toString(System.nanoTime(), 36);
	/**
	 * Every book file written, so that removeBooks can delete both the file and its shelf entry.
	 */
	private final List<File> written = new ArrayList<File>();
	/**
	 * The folder a test ends up creating; it is set only once the test has found it, and removed
	 * after the test.
	 */
	private BookshelfDb.BookItem folder;

	@Before
	public void aReaderPastTheGuide() {
		// Keeps the shelf guide from covering the grid, so touches reach the covers.
		ShelfGuideSettings.getInstance().setShow(false);
		// Each test starts from the same sort setting, so the order of the grid does not carry
		// over from earlier state.
		ReadSettings.getInstance().setShelfSortMode(0);
	}

	@After
	public void removeBooks() {
		// The exit test leaves this flag set when it closes the main screen; resetting it keeps
		// later tests from starting in an exiting state.
		ActivityStack.getInstance().isExiting = false;
		for (File file : written) {
			file.delete();
			// The second argument is passed as true for both books and the folder.
			BookshelfDb.removeBook(file.getAbsolutePath(), true);
		}
		if (folder != null) {
			BookshelfDb.removeBook(folder.path, true);
		}
	}

	private void book(String name) throws IOException {
		// The file on disk ends in .txt, but the shelf's fileName is the tag and name alone, as
		// the title assertion below expects.
		File file = new File(StoragePaths.getWritableRoot(), tag + name + ".txt");
		FileWriter out = new FileWriter(file);
		out.write("Chapter one\nIt was a dark night.\n");
		out.close();
		written.add(file);
	}

	private static BookShelfActivity shelf(Activity home) {
		return (BookShelfActivity) ShelfScreensTest.shelf(home);
	}

	/** The cover that shows the item of the name, found by the book it stands for. */
	private View cover(View root, String name) {
		// Depth-first search that returns the first shown view tagged with a ShelfEntry whose book
		// has this fileName, or null when none is shown.
		if (root.getTag() instanceof ShelfEntry && root.isShown()
				&& ((ShelfEntry) root.getTag()).getBook().fileName.equals(name)) {
			return root;
		}
		// The instanceof test sits in the loop condition, so a plain view ends the loop at once
		// and only view groups are searched.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = cover(((ViewGroup) root).getChildAt(i), name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Linear search of the shelf's current items by fileName. On a miss it fails with the whole
	 * list in the message, so the failure shows what the shelf did hold.
	 */
	private static BookshelfDb.BookItem item(BookShelfActivity shelf, String name) {
		for (BookshelfDb.BookItem item : shelf.getBookshelfItems()) {
			if (item.fileName.equals(name)) {
				return item;
			}
		}
		throw new AssertionError(name + " not on the shelf: " + shelf.getBookshelfItems());
	}

	/**
	 * Centre in window coordinates: a 120×160 view placed at (40, 100) gives (100, 180).
	 */
	private static int[] center(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new int[] { at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2 };
	}

	/**
	 * The same down time is passed to every event of one gesture, with the event time set to now.
	 * The hold then lets that much time pass, so timers such as a long press can fire.
	 */
	private static void touch(Activity home, int action, int[] at, long down, long hold) {
		home.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0], at[1], 0));
		Screens.settle(hold);
	}

	private static void back(Activity home) {
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Gives the screen time to act on the key pair before the next assertion.
		Screens.settle(500);
	}

	@Test
	public void threeBooksShowInARowAndOneDraggedOntoAnotherMakesAFolder() throws IOException {
		book("a");
		book("b");
		book("c");
		Activity home = Screens.start();
		View root = shelf(home).getWindow().getDecorView();
		// -1 means no cover has been seen yet; every later cover must share the first one's top,
		// which puts all three in one row.
		int top = -1;
		for (String name : new String[] { "a", "b", "c" }) {
			View cover = cover(root, tag + name);
			int[] at = new int[2];
			cover.getLocationInWindow(at);
			assertTrue(top == -1 || top == at[1]);
			top = at[1];
			// The cover must lie fully inside the window's width.
			assertTrue(at[0] >= 0 && at[0] + cover.getWidth() <= root.getWidth());
			// The title view sits beside the cover, two parents up from it.
			TextView title = (TextView) ((View) cover.getParent().getParent()).findViewById(R.id.book_name);
			assertEquals(tag + name, title.getText().toString());
		}

		// a long press on b for edit mode, then a pressed and moved onto c
		long down = SystemClock.uptimeMillis();
		// Holding for 1000 ms makes this a long press, which switches the shelf into edit mode.
		touch(home, MotionEvent.ACTION_DOWN, center(cover(root, tag + "b")), down, 1000);
		touch(home, MotionEvent.ACTION_UP, center(cover(root, tag + "b")), down, 500);
		assertTrue(shelf(home).isEditing());
		int[] from = center(cover(root, tag + "a"));
		int[] to = center(cover(root, tag + "c"));
		// A new down time starts a new gesture, separate from the long press.
		down = SystemClock.uptimeMillis();
		touch(home, MotionEvent.ACTION_DOWN, from, down, 400);
		// Five evenly spaced moves; from x = 100 to x = 340 they land at 148, 196, 244, 292 and
		// 340.
		for (int step = 1; step <= 5; step++) {
			touch(home, MotionEvent.ACTION_MOVE, new int[] { from[0] + (to[0] - from[0]) * step / 5,
					from[1] + (to[1] - from[1]) * step / 5 }, down, 60);
		}
		// Hovering over c before release lets the shelf treat the drop as putting a onto c.
		Screens.settle(800);
		touch(home, MotionEvent.ACTION_MOVE, to, down, 300);
		touch(home, MotionEvent.ACTION_UP, to, down, 1000);

		// A merged folder carries the pad_create_folder text as its name.
		folder = item(shelf(home), home.getString(R.string.pad_create_folder));
		List<String> held = new ArrayList<String>();
		for (BookshelfDb.BookItem item : folder.loadChildren()) {
			held.add(item.fileName);
		}
		// The children are sorted first, because only which books are in the folder is asserted,
		// not their order.
		java.util.Collections.sort(held);
		assertEquals("[" + tag + "a, " + tag + "c]", held.toString());
	}

	@Test
	public void backLeavesSearchThenTheFolderThenAsksAgainAndExits() throws IOException {
		book("x");
		book("y");
		Activity home = Screens.start();
		BookShelfActivity shelf = shelf(home);
		List<BookshelfDb.BookItem> items = shelf.getBookshelfItems();
		// Calls the same move the drag commits, with x's index as the source and y's as the
		// target, so the two books end up in a folder without touch events.
		new BookShelfEditCallback(shelf).commitMove(items.indexOf(item(shelf, tag + "x")), items.indexOf(item(shelf, tag + "y")));
		Screens.settle(500);
		// Reloads the shelf items, so that the new folder can be found among them.
		shelf.refreshBookshelf(true);
		folder = item(shelf, home.getString(R.string.pad_create_folder));
		// Tapping the folder's cover opens it, which leaves the root folder.
		cover(shelf.getWindow().getDecorView(), folder.fileName).performClick();
		Screens.settle(500);
		((EditText) shelf.findViewById(R.id.search_text)).setText(tag + "y");
		shelf.findViewById(R.id.search_start_button).performClick();
		Screens.settle(300);
		// The search runs inside the folder, so both flags must hold before the back presses.
		assertTrue(shelf.isSearchMode && !shelf.isRootFolder);

		back(home);
		// The first back only leaves search and stays in the folder.
		assertFalse(shelf.isSearchMode);
		assertFalse(shelf.isRootFolder);
		back(home);
		// The second back leaves the folder for the root.
		assertTrue(shelf.isRootFolder);
		back(home);
		assertEquals(home.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
		// At the root, the first back only shows the exit tip and does not finish.
		assertFalse(home.isFinishing());
		back(home);
		// the shelf's finish goes to the main screen, which closes
		assertTrue(ActivityStack.getInstance().isExiting && home.isFinishing());
	}
}
