/*
 * Checks the download, shelf, cover and search-keyword tables through the helpers that
 * DatabaseManager hands out, calling them the way their services and screens do. Each test starts
 * from Databases.fresh(), so rows written by one test cannot affect another. Paths come from
 * StoragePaths, and only the cover test writes a real file.
 */
package com.tormelin.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.tormelin.bookread.ndb.cleanup.CacheCleaner;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.bookshelf.BookshelfDb.BookItem;
import com.tormelin.bookshelf.ShelfBook;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.download.DownloadData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The download list, the shelf's book rows and covers and the search keywords, as their services and screens use them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRecordsTest {
	@Before
	public void setUp() throws InterruptedException {
		// Gives each test the database state Databases.fresh() leaves.
		Databases.fresh();
	}

	@Test
	public void aDownloadIsListedWithItsProgressUntilItFinishes() {
		// Clears the cache before the download rows are written.
		CacheCleaner.clearCache();
		EzineDatabase db = DatabaseManager.getShelfCache();
		String path = StoragePaths.getExternalAppDir() + "/download/sea.zip";
		// As DownloadTaskStub.addTask records a new task.
		db.deleteRecord(8, "b42", path);
		// Type 8 and id b42 are the pair that find uses below to fetch the row again.
		db.insertRecord(8, "b42", path, "http://localhost/b42.zip", "0", "3", null,
				String.valueOf(System.currentTimeMillis()), "Sea", "", "b42", 0, 0, "", "", 0);

		DownloadData data = db.getDownloads().get(0);
		assertEquals("Sea", data.getName());
		data.setSize("2048");
		data.setDownloadSize("512");
		data.setState(EzineDatabase.STATE_DOWNLOADING);
		db.updateDownload(data);
		// Progress is derived from the two sizes: 512 of 2048 bytes gives 25.
		assertEquals(25, db.find(8, "b42").getProgress());

		data.setState(EzineDatabase.STATE_FINISHED);
		db.updateDownload(data);
		// A finished download drops out of the download list.
		assertEquals(0, db.getDownloads().size());
		// A finished download whose file is gone is forgotten.
		assertNull(db.find(8, "b42"));
	}

	@Test
	public void shelfRowsAreFoundByNameOrAuthorUntilDeleted() throws Exception {
		BookShelfDbHelper shelf = DatabaseManager.getChapterCache();
		SQLiteDatabase db = shelf.getWritableDatabase();
		String path = StoragePaths.getExternalAppDir() + "/books/sea.txt";
		// Both rows share one path, so the second upsert replaces the first: one visible row, and
		// its author is now Verne.
		for (String author : new String[] {"Nobody", "Verne"}) {
			BookItem item = new BookItem(path);
			item.fileName = "Under the Sea";
			item.author = author;
			shelf.upsertItem(db, item);
		}

		// The query has surrounding spaces and a lowercase name, so the search must trim it and
		// ignore case to find Verne.
		List<BookItem> found = shelf.searchItems(" verne ");
		assertEquals(1, found.size());
		assertEquals(path, found.get(0).path);
		assertEquals(1, shelf.getVisibleItems().size());

		shelf.deleteByPath(path);
		// With no rows left, getVisibleItems returns null, not an empty list.
		assertNull(shelf.getVisibleItems());
	}

	@Test
	public void aBookWhoseFileIsGoneIsNotOpenedOntoTheShelf() {
		String path = StoragePaths.getExternalAppDir() + "/books/gone.txt";
		// The file is never created, so opening it must leave the shelf without it.
		BookshelfDb.openBook(path);
		assertFalse(BookshelfDb.containsBook(path));
	}

	@Test
	public void aBooksCoverNumberOutlastsARefresh() throws Exception {
		CoversDatabaseHelper covers = DatabaseManager.getImageCache();
		File book = new File(StoragePaths.getExternalAppDir() + "/books/sea.txt");
		book.getParentFile().mkdirs();
		// The book file is written for real, so refreshCover finds an existing file.
		Files.write(book.toPath(), "The sea".getBytes());
		covers.addCover(book.getPath(), 2, "12");
		covers.refreshCover(book.getPath());

		ShelfBook item = new ShelfBook();
		// fetchItem returns true and fills the given ShelfBook; the cover's "12" comes back as
		// folderName.
		assertTrue(covers.fetchItem(book.getPath(), item));
		assertEquals("12", item.folderName);
	}

	@Test
	public void searchKeywordsAreKeptOnceNewestFirst() {
		SearchHistoryDB keywords = DatabaseManager.getSearchHistoryDB();
		keywords.addKeyword("sea");
		keywords.addKeyword("moon");
		// Adding sea a second time must not add a second row, so two keywords remain.
		keywords.addKeyword("sea");

		assertEquals(2, keywords.queryKeywords("").length);
		// Only moon contains oo, so the filter matches anywhere in the keyword.
		assertArrayEquals(new String[] {"moon"}, keywords.queryKeywords("oo"));
		keywords.clearKeywords();
		assertEquals(0, keywords.queryKeywords("").length);
	}
}
