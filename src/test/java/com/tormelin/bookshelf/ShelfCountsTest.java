/*
 * Starts the app from its home screen with three books written into the shelf's root and
 * StandInServer running. It searches for one book and checks the count in the search header, then
 * drops one book on another to make a folder. It then switches the shelf to list view through the
 * shelf menu. The folder's row must show its count of two, and the add-books row its label rather
 * than ShelfMarkerHelper.LAST_ADD_BOOK_PATH.
 */
package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityGroup;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The shelf's counts, from the start: the search header says how many books it found, and a folder
 * in the list view says how many books it holds, beside the row that adds books.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfCountsTest {
	/**
	 * Every file name starts with this per-run tag, and indexOf here takes full names, tag
	 * included.
	 */
	private final String tag = "!" + Long.toString(System.nanoTime(), 36);
	private final List<File> written = new ArrayList<File>();
	private BookshelfDb.BookItem folder;

	@After
	public void removeBooks() {
		for (File file : written) {
			file.delete();
			BookshelfDb.removeBook(file.getAbsolutePath(), true);
		}
		if (folder != null) {
			BookshelfDb.removeBook(folder.path, true);
		}
	}

	private void book(String name) throws IOException {
		File file = new File(StoragePaths.getWritableRoot(), tag + name + ".txt");
		FileWriter out = new FileWriter(file);
		out.write("Chapter one\nIt was a dark night.\n");
		out.close();
		written.add(file);
	}

	private static int indexOf(BookShelfActivity shelf, String fileName) {
		List<BookshelfDb.BookItem> items = shelf.getBookshelfItems();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).fileName.equals(fileName)) {
				return i;
			}
		}
		throw new AssertionError(fileName + " not on the shelf: " + items);
	}

	/**
	 * Finds the first TextView whose text matches exactly, visible or not.
	 */
	private static View byText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				View found = byText(((android.view.ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void searchAndFoldersShowTheirCounts() throws IOException {
		StandInServer.start();
		book("Whale");
		book("Sea");
		book("Storm");
		// The home screen is an ActivityGroup whose current child is the shelf; the menu's popup
		// belongs to the home window, so texts are looked for there.
		ActivityGroup home = (ActivityGroup) Screens.start();
		BookShelfActivity shelf = (BookShelfActivity) home.getLocalActivityManager().getCurrentActivity();

		((EditText) shelf.findViewById(R.id.search_text)).setText(tag + "Whale");
		shelf.findViewById(R.id.search_start_button).performClick();
		Screens.settle(300);
		String found = ((TextView) shelf.findViewById(R.id.search_content_tv)).getText().toString();
		assertEquals(shelf.getString(R.string.search_result_count, 1), found);
		// The count must appear in the text, so a format string that dropped its argument would
		// fail.
		assertTrue(found, found.contains("1"));
		shelf.onFlingExitExcute();
		Screens.settle(300);

		// Sea dropped on Storm makes a folder of two
		new BookShelfEditCallback(shelf).commitMove(indexOf(shelf, tag + "Sea"), indexOf(shelf, tag + "Storm"));
		Screens.settle(500);
		shelf.refreshBookshelf(true);
		folder = shelf.getBookshelfItems().get(indexOf(shelf, shelf.getString(R.string.pad_create_folder)));

		// the shelf menu's list view
		shelf.findViewById(R.id.shelf_wifi_img).performClick();
		byText(home.getWindow().getDecorView(), shelf.getString(R.string.menu_list_mode)).performClick();
		Screens.settle(1500);
		assertTrue(shelf.isListModeOn());
		// The count is formatted with "2" as the folder's row should show it, and must contain the
		// digit for the same reason as above.
		String count = shelf.getString(R.string.book_count_in_folder, "2");
		assertTrue(count, count.contains("2"));
		String shown = Screens.text(home.getWindow().getDecorView());
		assertTrue(shown, shown.contains(count));
		// the row that adds books is named by what it does, not by its marker
		assertTrue(shown, shown.contains(shelf.getString(R.string.join_the_bookshelf)) && !shown.contains(ShelfMarkerHelper.LAST_ADD_BOOK_PATH));
	}
}
