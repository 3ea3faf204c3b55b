/*
 * Checks the history and bookmark lists of the favourites screen against rows stored directly in
 * the reader and cover caches, and checks the intents their taps start. Each test gets its own
 * book file from writeBook and loses it in removeBook. Screens are built with open and lists found
 * with list. Rows are read either as bound text through rows or as adapter items through row, and
 * taps go through one of the two tap helpers. started returns the next intent the application
 * recorded, which can be passed to open to follow the flow one screen further.
 */
package com.tormelin.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.text.Reading;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.favorite.items.BookMarkItem;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.storage.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The reading history and the bookmarks, kept as the reader keeps them: the lists show them, and a
 * tap opens the reader there.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
	private File book;

	@Before
	public void writeBook() throws IOException {
		// a missing picture decodes to nothing, as on a phone
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// The nanoTime suffix keeps each test's book path apart from any other.
		book = new File(StoragePaths.getWritableRoot(), "Walden" + System.nanoTime() + ".txt");
		FileWriter out = new FileWriter(book);
		out.write("Chapter one\nI went to the woods.\n");
		out.close();
	}

	@After
	public void removeBook() {
		book.delete();
	}

	/**
	 * Finds the first shown ListView depth-first, passing over any list without an adapter, since
	 * callers read the adapter at once.
	 */
	private static ListView list(View root) {
		if (root instanceof ListView && root.isShown() && ((ListView) root).getAdapter() != null) {
			return (ListView) root;
		}
		if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				ListView found = list(((android.view.ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The rows as the list binds them. */
	private static String rows(ListView list) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.append(Screens.text(list.getAdapter().getView(i, null, list)));
		}
		return rows.toString();
	}

	/**
	 * The item a row of a book list stands for. Its rows draw book covers through pixel copies of
	 * RGB_565 bitmaps, which Robolectric's graphics lack; so the item is read from the adapter, and
	 * a tap goes to a view tagged with it, as the row's own view is.
	 */
	private static Object row(ListView list, int position) {
		// The adapter's items field is read by reflection and cast to a List, so the row's item is
		// taken without binding a view.
		return ((java.util.List<?>) ReflectionHelpers.getField(list.getAdapter(), "items")).get(position);
	}

	private static void tap(ListView list, Object item) {
		View row = new View(list.getContext());
		row.setTag(item);
		// Only the tag carries the item; the position and id passed are 0 whatever row is meant.
		list.performItemClick(row, 0, 0);
		Screens.settle(300);
	}

	private static void tap(ListView list, int position) {
		// Here the row is bound through getView and its real position is passed, for lists whose
		// rows can be drawn.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Screens.settle(300);
	}

	private static Intent started() {
		// Each call takes the intent it returns off the application's record, so a second call
		// yields the next one, or null when there is none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static Activity open(Class<? extends Activity> type, Intent intent) {
		// setClass aims the intent at the type, so an intent from started keeps its extras and is
		// reused as it is.
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		Screens.settle(300);
		return activity;
	}

	@Test
	public void historyListsTheBookReadAndReopensIt() {
		FavoriteItem read = new FavoriteItem();
		read.setFilePath(book.getAbsolutePath());
		read.setTimestamp(System.currentTimeMillis());
		read.setModifiedTime(12L);
		read.setPercent(40);
		read.setZipPath(null);
		DatabaseManager.getReaderCache().saveHistory(read);

		// An intent without EXTRA_SHOW_VIEW opens on the history list, which is the list found
		// first here.
		Activity favorites = open(FavoritesActivity.class, new Intent());
		ListView list = list(favorites.getWindow().getDecorView());
		FavoriteItem row = (FavoriteItem) row(list, 0);
		assertEquals(book.getAbsolutePath(), row.getFilePath());
		tap(list, row);
		Intent reader = started();
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
		// The reader gets the book's path in the absolutePath extra.
		assertEquals(book.getAbsolutePath(), reader.getStringExtra("absolutePath"));
	}

	@Test
	public void aBookmarkOpensTheReaderAtItsPlace() {
		BookMarkItem mark = new BookMarkItem();
		mark.setFilePath(book.getAbsolutePath());
		mark.setChapterName("Chapter one");
		mark.setExtraInfo("I went to the woods.");
		mark.setOffset(12L);
		DatabaseManager.getCoverCache().addBookmark(mark);

		Activity favorites = open(FavoritesActivity.class,
				new Intent().putExtra(FavoritesActivity.EXTRA_SHOW_VIEW, FavoritesActivity.TAB_BOOK_NOTE));
		ListView books = list(favorites.getWindow().getDecorView());
		BookMarkItem row = (BookMarkItem) row(books, 0);
		assertEquals(book.getAbsolutePath(), row.getFilePath());
		tap(books, row);
		Intent detail = started();
		assertEquals(BookMarkDetailActivity.class.getName(), detail.getComponent().getClassName());

		// The detail screen is built from the intent that the tap started, so it lists that book's
		// bookmarks.
		Activity marks = open(BookMarkDetailActivity.class, detail);
		ListView list = list(marks.getWindow().getDecorView());
		assertEquals(1, list.getAdapter().getCount());
		// The row names the book by its file name without .txt, e.g. Walden123.txt shows as
		// Walden123.
		assertTrue(rows(list), rows(list).contains(book.getName().replace(".txt", "")));
		tap(list, 0);
		Intent reader = started();
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
		// The mark's offset of 12 must reach the reader as the location extra. The default of -1
		// makes a missing extra fail.
		assertEquals(12L, reader.getLongExtra("location", -1));
	}

	@Test
	public void aBookDeletedFromTheBookmarkListLeavesIt() {
		BookMarkItem mark = new BookMarkItem();
		mark.setFilePath(book.getAbsolutePath());
		mark.setChapterName("Chapter one");
		mark.setOffset(12L);
		DatabaseManager.getCoverCache().addBookmark(mark);

		Activity favorites = open(FavoritesActivity.class,
				new Intent().putExtra(FavoritesActivity.EXTRA_SHOW_VIEW, FavoritesActivity.TAB_BOOK_NOTE));
		ListView books = list(favorites.getWindow().getDecorView());
		View row = new View(favorites);
		row.setTag(row(books, 0));
		// The long press goes straight to the listener with a bare view tagged with the item, as
		// tap does.
		books.getOnItemLongClickListener().onItemLongClick(books, row, 0, 0);
		// Picks entry 0 of the list in the dialog the long press opened; that click needs no view.
		list(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 0, 0);
		Screens.settle(300);
		// Presses button2 of the dialog that follows; after that the adapter must be empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		Screens.settle(300);
		assertEquals(0, books.getAdapter().getCount());
	}

	/** The menu, its bookmark button, and the menu closed again. */
	private static void mark(TextViewerActivity reader) {
		// The same menu key opens the menu and, after the bookmark button, closes it again, so the
		// reader is back to plain reading before the next step.
		reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Screens.settle(300);
		reader.findViewById(R.id.txt_bookmark).performClick();
		reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Screens.settle(300);
	}

	@Test
	public void eachBookmarkRowShowsItsOwnPlace() throws IOException {
		StringBuilder text = new StringBuilder();
		// Four hundred lines make a text long enough that a key press and a seek land at places
		// well apart.
		for (int i = 0; i < 400; i++) {
			text.append("Line ").append(i).append(" of the story goes on here.\n");
		}
		TextViewerActivity reader = Reading.open(Reading.write("marked.txt", text.toString().getBytes("UTF-8")));
		// The key moves on from the opening before the first mark is made.
		reader.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		Reading.frames(reader, 1500);
		mark(reader);
		SeekBar seek = reader.findViewById(R.id.seek);
		// The seek bar is set to 500 and its stop listener is called by hand, so the reader acts
		// as if a drag had ended there.
		seek.setProgress(500);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		Reading.frames(reader, 2000);
		mark(reader);

		Activity favorites = open(FavoritesActivity.class,
				new Intent().putExtra(FavoritesActivity.EXTRA_SHOW_VIEW, FavoritesActivity.TAB_BOOK_NOTE));
		ListView books = list(favorites.getWindow().getDecorView());
		tap(books, row(books, 0));
		String rows = rows(list(open(BookMarkDetailActivity.class, started()).getWindow().getDecorView()));
		// (?s) lets .* cross line breaks. A percent from 48 to 51 must come before one from 1 to
		// 5. So the mark made after the seek is listed first, and the two rows show different
		// places rather than one repeated.
		assertTrue(rows, rows.matches("(?s).*\\[(4[89]|5[01])%\\].*\\[[1-5]%\\].*"));
	}
}
