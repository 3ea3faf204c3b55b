/*
 * Checks the reader's history, note and bookmark tables through HistoryDB and BookmarkStore,
 * written and read the way the reader and the favourite screens call them. A fresh database comes
 * before each test. saveProgress reproduces the reader's save order, so history tests run through
 * the same replace step: the old row is marked deleted, then a new one is saved.
 */
package com.tormelin.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.favorite.items.BookMarkItem;
import com.tormelin.favorite.items.Bookmark;
import com.tormelin.favorite.items.FavoriteItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** History, notes and bookmarks, stored and read back the way the reader and the favourite screens do. */
@RunWith(RobolectricTestRunner.class)
public class ReadingRecordsTest {
	/**
	 * Only a path: no file is created, and the tests need none.
	 */
	private final String book = StoragePaths.getExternalAppDir() + "/books/sea.txt";

	@Before
	public void setUp() throws InterruptedException {
		Databases.fresh();
	}

	/**
	 * Reads the row count and closes the cursor, so callers cannot leak it.
	 */
	private static int count(Cursor cursor) {
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	/** As ViewerActivity.saveReadingProgress: the old row is marked deleted, then the progress is saved. */
	private void saveProgress(String book, long offset, int percent) {
		HistoryDB db = DatabaseManager.getReaderCache();
		db.markHistoryDeletedByFile(book);
		FavoriteItem item = new FavoriteItem();
		item.setFilePath(book);
		// The read offset goes in modifiedTime and the percent in pages; the read-back test
		// expects them in these same fields.
		item.setModifiedTime(offset);
		item.setTimeText("");
		item.setPages(percent);
		item.setTimestamp(System.currentTimeMillis());
		item.setZipPath("sea.txt");
		item.setStatus(-1);
		db.saveHistory(item);
	}

	@Test
	public void readingHistoryKeepsTheLastProgressOfEachBook() {
		saveProgress(book, 1200, 10);
		// The second save must replace the first: the record shows 3400 and 45, and the shelf
		// lists one row.
		saveProgress(book, 3400, 45);

		HistoryDB db = DatabaseManager.getReaderCache();
		FavoriteItem back = db.queryHistoryRecord(book);
		assertEquals(3400, back.getModifiedTime());
		assertEquals(45, back.getPages());
		assertEquals("sea.txt", back.getZipPath());
		assertEquals(1, count(db.queryHistoryForShelf(false)));
		assertTrue(db.hasHistory(book));

		// Marking the history deleted hides it from every query below, not just from
		// queryHistoryRecord.
		db.markHistoryDeletedByFile(book);
		assertNull(db.queryHistoryRecord(book));
		assertEquals(0, count(db.queryHistoryForShelf(false)));
		assertFalse(db.hasHistory(book));
		assertEquals(0, count(db.queryHistoryByBookOrFile("", book)));
	}

	@Test
	public void theHistoryOfAFileWithAnApostropheIsFound() {
		// The single quote in the name must survive the lookup's query for the record to be found.
		String log = StoragePaths.getExternalAppDir() + "/books/captain's log.txt";
		saveProgress(log, 800, 5);
		assertEquals(800, DatabaseManager.getReaderCache().queryHistoryRecord(log).getModifiedTime());
	}

	@Test
	public void aBatchOfHistoriesKeepsTheirLastReadTimes() {
		// Only the path is set; the batch insert supplies the read time itself.
		FavoriteItem item = new FavoriteItem();
		item.setFilePath(book);
		HistoryDB db = DatabaseManager.getReaderCache();
		assertTrue(db.insertHistoryBatch(new ArrayList<FavoriteItem>(Arrays.asList(item))));
		// The read time comes back in getPublisher as text of the form yyyy-MM-dd HH:mm:ss.
		assertTrue(db.queryHistoryRecord(book).getPublisher().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void aNoteIsSavedOncePerPlaceAndListedForItsBook() {
		HistoryDB db = DatabaseManager.getReaderCache();
		for (String text : new String[] {"first thought", "second thought"}) {
			Bookmark note = new Bookmark();
			note.setFilePath(book);
			note.setZipPath("sea.txt");
			// Both notes cover the same range, 500 to 540, so the second replaces the first and
			// only the second text stays.
			note.setNoteBeginLocation(500);
			note.setNoteEndLocation(540);
			note.setNoteContent(text);
			assertTrue(db.addBookmark(note));
		}

		Cursor notes = db.queryNotesByBookOrFile(book, null, null);
		assertEquals(1, notes.getCount());
		notes.moveToFirst();
		assertEquals("second thought", notes.getString(notes.getColumnIndex("noteContent")));
		notes.close();
	}

	@Test
	public void aBookmarkIsFoundUntilItIsRemoved() {
		BookmarkStore store = DatabaseManager.getBookmarkStore();
		BookMarkItem mark = new BookMarkItem();
		mark.setFilePath(book);
		mark.setChapterName("sea.txt");
		mark.setLocation(2048);
		mark.setOffset(2048);
		mark.setPercent(30);
		assertTrue(store.addBookmark(mark));
		// Adding the same bookmark twice reports success both times, yet only one row is stored
		// (checked below).
		assertTrue(store.addBookmark(mark));

		// The lookup passes the same path, chapter name and 2048 location and offset that were
		// stored; removal below uses the same arguments.
		assertTrue(store.hasLocalBookmark(book, null, 0, "sea.txt", 2048, 0, 2048));
		assertEquals(1, count(store.queryLocalBook(book)));

		store.removeBookmark(book, null, 0, "sea.txt", 2048, 0, 2048);
		assertFalse(store.hasLocalBookmark(book, null, 0, "sea.txt", 2048, 0, 2048));
	}
}
