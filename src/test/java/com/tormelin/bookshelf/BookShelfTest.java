/*
 * Exercises the bookshelf screen under Robolectric against real .txt files. Each book() call
 * writes a file into the writable storage root under a name that starts with a per-run tag, and
 * records it so removeBooks can delete both the file and its shelf record afterwards; the folder
 * field does the same for a folder a test makes. The mine and indexOf helpers read
 * getBookshelfItems and strip the tag, so assertions see short names such as "a" in shelf order,
 * while cover and tap find an item's view in the window and click it. sortByName runs before each
 * test so every test starts from the same sort and folder settings.
 */
package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ActivityStack;
import com.tormelin.setting.ReadSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The bookshelf: books in the shelf folder show, folders, sort orders, edit mode, search, and a
 * tap that opens the reader. Books are .txt files written into the shelf folder under names of
 * this run, removed afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {
	/**
	 * Base-36 form of the nano clock with a leading "!", so this run's names match no other book
	 * on the shelf; a nanoTime of 1295, for example, gives "!zz".
	 */
	private final String tag = "!" + Long.toString(System.nanoTime(), 36);
	/**
	 * Every file book() wrote, in write order; removeBooks walks this list.
	 */
	private final List<File> written = new ArrayList<File>();

	/**
	 * Set only by the folder tests and null otherwise, which removeBooks checks before removing
	 * the folder's record.
	 */
	private BookshelfDb.BookItem folder;

	@Before
	public void sortByName() {
		// Mode 0 is name order here: sortOrdersFollowTheSortPanel expects [a, b, c] right after
		// opening, and its read-time button sets mode 2; the setting sits in a singleton, so
		// without this it would carry over from earlier tests.
		ReadSettings.getInstance().setShelfSortMode(0);
		// Placement 0 puts folders before books, as the folder test expects [/folder, z] until it
		// switches to 1.
		ReadSettings.getInstance().setFolderSiteMode(0);
	}

	@After
	public void removeBooks() {
		for (File file : written) {
			// Deleting the file alone would leave the book's shelf record, so the record is also
			// removed by the file's absolute path.
			file.delete();
			BookshelfDb.removeBook(file.getAbsolutePath(), true);
		}
		if (folder != null) {
			// The folder has no entry in written, so its record is removed by the path the test
			// read off the shelf.
			BookshelfDb.removeBook(folder.path, true);
		}
	}

	private File book(String name) throws IOException {
		// With the ".txt" left off, the shelf lists the item as tag + name, which is the form
		// indexOf and mine match.
		File file = new File(StoragePaths.getWritableRoot(), tag + name + ".txt");
		FileWriter out = new FileWriter(file);
		out.write("Chapter one\nIt was a dark night.\n");
		out.close();
		written.add(file);
		return file;
	}

	private BookShelfActivity openShelf() {
		// setup() takes the activity through create, start and resume; the settle that follows
		// gives the shelf time to load its items before anyone reads them.
		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
		Screens.settle(1500);
		return shelf;
	}

	/** Names of this run's books and folders on the shelf, in shelf order. */
	private List<String> mine(BookShelfActivity shelf) {
		// Other books are skipped; a folder is kept only when its name starts with the name the
		// app gives new folders, and it gets a leading "/" to tell it from a book, as in [/folder,
		// z].
		List<String> names = new ArrayList<String>();
		for (BookshelfDb.BookItem item : shelf.getBookshelfItems()) {
			if (item.fileName.startsWith(tag)) {
				// Cutting the tag turns "!abc" + "Moby" back into "Moby".
				names.add(item.fileName.substring(tag.length()));
			} else if (item.isDirectory() && item.fileName.startsWith(shelf.getString(R.string.pad_create_folder))) {
				names.add("/" + item.fileName);
			}
		}
		return names;
	}

	private int indexOf(BookShelfActivity shelf, String name) {
		List<BookshelfDb.BookItem> items = shelf.getBookshelfItems();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).fileName.equals(tag + name)) {
				return i;
			}
		}
		// The message lists every item so a missing book is plain to see; returning -1 would let
		// callers' get() throw without that list.
		throw new AssertionError(name + " not on the shelf: " + items);
	}

	/** The cover on the shelf's page that stands for the given item. */
	private static View cover(View root, BookshelfDb.BookItem item) {
		// A view matches only when it is a BookShelfImageView whose tag is a ShelfEntry for an
		// equal item; other views are passed over even when their tag matches.
		if (root.getTag() instanceof ShelfEntry && ((ShelfEntry) root.getTag()).getBook().equals(item)
				&& root instanceof BookShelfImageView) {
			return root;
		}
		// The search is depth-first in child order and returns the first match, or null when
		// nothing in the tree matches.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = cover(((ViewGroup) root).getChildAt(i), item);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void tap(BookShelfActivity shelf, BookshelfDb.BookItem item) {
		View view = cover(shelf.getWindow().getDecorView(), item);
		// A null here means the item has no cover in the window, and performClick on it would fail
		// with a less clear error.
		assertNotNull("no cover for " + item, view);
		view.performClick();
		// The pause lets the click's work, such as opening the reader or a folder, finish before
		// the caller asserts.
		Screens.settle(500);
	}

	@Test
	public void booksInTheShelfFolderShow() throws IOException {
		book("Moby");
		BookShelfActivity shelf = openShelf();
		// no_book stays hidden once at least one book is on the shelf.
		assertEquals(View.GONE, shelf.findViewById(R.id.no_book).getVisibility());
		String shown = Screens.text(shelf.getWindow().getDecorView());
		// The message carries both the window's text and the item list, so a failure shows whether
		// the book was missing from the data or only not drawn.
		assertTrue(shown + shelf.getBookshelfItems(), shown.contains(tag + "Moby"));
	}

	@Test
	public void aTapOnABookOpensItsReader() throws IOException {
		File file = book("Emma");
		BookShelfActivity shelf = openShelf();
		tap(shelf, shelf.getBookshelfItems().get(indexOf(shelf, "Emma")));
		// the shelf stays on the stack of screens under the reader
		assertEquals(shelf, ActivityStack.getInstance().getCurrentActivity());
		// The reader is not really created here; only the intent the app asked to start is
		// checked.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(TextViewerActivity.class.getName(), started.getComponent().getClassName());
		// The file name begins with "!", which toUri may write escaped as %21, so either form
		// passes.
		assertTrue(started.toUri(0), started.toUri(0).contains(file.getName().replace("!", "%21"))
				|| started.toUri(0).contains(file.getName()));
	}

	@Test
	public void sortOrdersFollowTheSortPanel() throws IOException {
		book("b");
		book("a");
		book("c");
		BookShelfActivity shelf = openShelf();
		assertEquals("[a, b, c]", mine(shelf).toString());

		// b was read last
		BookshelfDb.BookItem b = shelf.getBookshelfItems().get(indexOf(shelf, "b"));
		// A read time one second ahead makes b the newest read, whatever times the other books
		// carry.
		BookshelfDb.updateOrder(System.currentTimeMillis() + 1000, b.category, b.path);
		// The panel is built from its constructor and wired to this shelf, so its buttons can be
		// clicked without showing it.
		SortPanelDialog panel = new SortPanelDialog(shelf, new SortOrderChangeListener(shelf));
		panel.getContentView().findViewById(R.id.panel_sort_read_time).performClick();
		Screens.settle(500);
		assertEquals(2, ReadSettings.getInstance().getShelfSortMode());
		assertEquals("b", mine(shelf).get(0));

		// Going back to file-name order must undo the read-time order.
		panel.getContentView().findViewById(R.id.panel_sort_fname).performClick();
		Screens.settle(500);
		assertEquals("[a, b, c]", mine(shelf).toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // a folder's cover is drawn into a bitmap whose pixels legacy graphics can't hold
	public void aBookDroppedOnAnotherMakesAFolderThatOpens() throws IOException {
		book("x");
		book("y");
		book("z");
		BookShelfActivity shelf = openShelf();
		// commitMove(from, to) drops x onto y, which makes a new folder holding both; both indices
		// come from the shelf's current order.
		new BookShelfEditCallback(shelf).commitMove(indexOf(shelf, "x"), indexOf(shelf, "y"));
		Screens.settle(500);
		// The reload makes the shelf list the new folder in place of the two books.
		shelf.refreshBookshelf(true);
		String folder = shelf.getString(R.string.pad_create_folder);
		assertEquals("[/" + folder + ", z]", mine(shelf).toString());
		for (BookshelfDb.BookItem item : shelf.getBookshelfItems()) {
			if (item.isDirectory() && item.fileName.equals(folder)) {
				// this.folder is needed because the local String named folder hides the field;
				// keeping the item lets removeBooks delete the folder's record.
				this.folder = item;
			}
		}

		// folders after the books
		ReadSettings.getInstance().setFolderSiteMode(1);
		// Placement 1 puts folders after books, which gives [z, /folder].
		shelf.refreshBookshelf(true);
		assertEquals("[z, /" + folder + "]", mine(shelf).toString());

		tap(shelf, this.folder);
		// isRootFolder turns false once the folder opens, and the shelf then lists only what the
		// folder holds.
		assertFalse(shelf.isRootFolder);
		assertEquals("[x, y]", mine(shelf).toString());
		assertTrue(Screens.text(shelf.getWindow().getDecorView()).contains(folder));

		// back at the root, z is moved into the folder through the edit bar
		shelf.navigateUp();
		// In edit mode getDelItems holds the chosen items; adding z there chooses it the way a
		// long click would.
		shelf.setEditMode(true);
		shelf.getDelItems().add(shelf.getBookshelfItems().get(indexOf(shelf, "z")));
		shelf.findViewById(R.id.mov_book_text).performClick();
		// The move button opens a list of folders; the loop finds the row whose text is this
		// folder's name.
		ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		int target = -1;
		for (int i = 0; i < choice.getItems().length; i++) {
			if (choice.getItems()[i].toString().equals(folder)) {
				target = i;
			}
		}
		// Clicking that row moves z into the folder.
		choice.clickOnItem(target);
		Screens.settle(1000);
		// the shelf leaves edit mode whole, as Done does, and the folder opens on a tap
		assertFalse(shelf.isEditing());
		assertTrue(shelf.getDelItems().isEmpty());
		assertEquals(View.GONE, shelf.findViewById(R.id.shelf_edit_panel).getVisibility());
		assertEquals("[/" + folder + "]", mine(shelf).toString());
		// its cover is the books' composite, not the placeholder
		for (BookshelfDb.BookItem item : shelf.getBookshelfItems()) {
			if (item.isDirectory() && item.fileName.equals(folder)) {
				// A null source, or one that names no file, fails the test.
				assertTrue("no composite cover: " + item.source, item.source != null && new File(item.source).exists());
			}
		}
		tap(shelf, this.folder);
		// The item read before the move still opens the folder, now holding all three books.
		assertEquals("[x, y, z]", mine(shelf).toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aFolderDroppedOnAnotherIsHeldUnderItsNewPathOnly() throws IOException {
		book("a");
		book("b");
		book("c");
		book("d");
		BookShelfActivity shelf = openShelf();
		// a on b makes the first folder under the pad_create_folder name; c on d makes a second
		// one, which the loop below finds under that name plus "1".
		new BookShelfEditCallback(shelf).commitMove(indexOf(shelf, "a"), indexOf(shelf, "b"));
		Screens.settle(500);
		shelf.refreshBookshelf(true);
		new BookShelfEditCallback(shelf).commitMove(indexOf(shelf, "c"), indexOf(shelf, "d"));
		Screens.settle(500);
		shelf.refreshBookshelf(true);
		String name = shelf.getString(R.string.pad_create_folder);
		BookshelfDb.BookItem inner = null;
		for (BookshelfDb.BookItem item : shelf.getBookshelfItems()) {
			if (item.isDirectory() && item.fileName.equals(name)) {
				folder = item;
			} else if (item.isDirectory() && item.fileName.equals(name + "1")) {
				inner = item;
			}
		}
		// The old path is saved because the move changes inner.path in place, as the containsBook
		// checks below rely on.
		String oldPath = inner.path;
		List<BookshelfDb.BookItem> items = shelf.getBookshelfItems();
		// Both indices come from one snapshot of the list, so they refer to the same order.
		new BookShelfEditCallback(shelf).commitMove(items.indexOf(inner), items.indexOf(folder));
		Screens.settle(500);
		try {
			assertEquals("[/" + name + "]", mine(shelf).toString());
			// After the move the record exists under the new path only, not under both.
			assertFalse(BookshelfDb.containsBook(oldPath));
			assertTrue(BookshelfDb.containsBook(inner.path));
		} finally {
			// removeBooks knows only the outer folder and the written books, so the inner folder's
			// record is removed here.
			BookshelfDb.removeBook(inner.path, true);
		}
	}

	@Test
	public void editModeDeletesTheChosenBooks() throws IOException {
		book("keep");
		book("gone");
		BookShelfActivity shelf = openShelf();
		BookshelfDb.BookItem gone = shelf.getBookshelfItems().get(indexOf(shelf, "gone"));
		// A long click on a cover enters edit mode with that book already chosen.
		cover(shelf.getWindow().getDecorView(), gone).performLongClick();
		Screens.settle(300);
		assertTrue(shelf.isEditing());
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.shelf_edit_panel).getVisibility());
		assertEquals("[" + gone + "]", shelf.getDelItems().toString());

		shelf.findViewById(R.id.del_books).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The test confirms the delete by clicking button2 of the latest dialog.
		confirm.findViewById(R.id.button2).performClick();
		Screens.settle(1000);
		assertEquals("[keep]", mine(shelf).toString());
		// the file stays, but the shelf keeps it off when it next opens
		assertTrue(new File(gone.path).exists());
		// A fresh shelf activity reads the stored items again, and still shows keep alone.
		assertEquals("[keep]", mine(openShelf()).toString());
	}

	@Test
	public void searchShowsOnlyTheBooksThatMatch() throws IOException {
		book("Whale song");
		book("Sea tales");
		BookShelfActivity shelf = openShelf();
		EditText search = (EditText) shelf.findViewById(R.id.search_text);
		// The query carries the tag so only this run's "Whale song" matches; the search starts on
		// the button click.
		search.setText(tag + "Whale");
		shelf.findViewById(R.id.search_start_button).performClick();
		Screens.settle(300);
		assertTrue(shelf.isSearchMode);
		assertEquals("[Whale song]", mine(shelf).toString());
		// The count line is search_result_count filled in with 1.
		assertEquals(shelf.getString(R.string.search_result_count, 1),
				((android.widget.TextView) shelf.findViewById(R.id.search_content_tv)).getText().toString());

		// The test expects this call to return true and to leave search mode, after which the
		// shelf shows every book again in name order.
		assertTrue(shelf.onFlingExitExcute());
		Screens.settle(300);
		assertFalse(shelf.isSearchMode);
		assertEquals("[Sea tales, Whale song]", mine(shelf).toString());
	}
}
