/*
 * Builds a book folder under the app's writable root before each test and deletes it after, then
 * drives FileBrowser on its phone tab through Robolectric: listing, shelving, opening, searching
 * and smart import. The helpers open, names, rows and tap all read the same browser fields,
 * displayItems and listView, so names gives the order the list shows and tap finds a row's
 * position from that order. Each getNextStartedActivity call takes the oldest started intent off
 * the application's queue, so checks must run in the order the taps happened.
 */
package com.tormelin.browser.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.text.Reading;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.browser.compressfile.CompressFileActivity;
import com.tormelin.browser.iconifiedText.FileInfo;
import com.tormelin.changdulib.storage.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The file browser's phone folders: a folder lists its subfolders and the files of book types,
 * chosen books go on the shelf, and a tap opens a file (a zip in the archive list).
 */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
	/**
	 * A new folder for each test; the nanoTime suffix keeps runs from finding each other's folders
	 * or shelf entries.
	 */
	private File dir;

	@Before
	public void makeFolder() throws IOException {
		// in the app's folder: outside it, the storage here lies under /tmp, whose folders the
		// browser leaves out
		dir = new File(StoragePaths.getWritableRoot(), "Books" + System.nanoTime());
		dir.mkdir();
		// Alice.txt is a book type and must be listed.
		write(new File(dir, "Alice.txt"), "Down the rabbit hole.\n".getBytes("UTF-8"));
		// photo.jpg is not a book type, so it must never appear in the list.
		write(new File(dir, "photo.jpg"), new byte[] { 1, 2, 3 });
		// Bob.txt sits one level down, so the top listing shows only the folder More and a search
		// has to go into subfolders to find it.
		new File(dir, "More").mkdir();
		write(new File(dir, "More/Bob.txt"), "Bob.\n".getBytes("UTF-8"));
		// The entries are written out of name order and with a picture among them; the archive
		// screen is expected to list one.txt then two.html and leave cover.png out.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "Tales.zip")));
		for (String name : new String[] { "two.html", "one.txt", "cover.png" }) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(("text of " + name).getBytes("UTF-8"));
			zip.closeEntry();
		}
		zip.close();
	}

	@After
	public void forget() {
		// Files come before folders and the folder itself ("" names dir) comes last, because
		// File.delete does nothing on a folder that still holds files. Broken.zip is listed for
		// the one test that writes it; deleting a missing file just returns false.
		for (String name : new String[] { "Alice.txt", "More/Bob.txt", "photo.jpg", "Tales.zip", "Broken.zip", "More", "" }) {
			BookshelfDb.removeBook(new File(dir, name).getAbsolutePath(), true);
			new File(dir, name).delete();
		}
	}

	private static void write(File file, byte[] bytes) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
	}

	private FileBrowser open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileBrowser.class)
				.putExtra(FileBrowser.PATH_EXTRA, dir.getAbsolutePath());
		// setup runs the activity through to resumed.
		FileBrowser browser = Robolectric.buildActivity(FileBrowser.class, intent).setup().get();
		// The phone tab is clicked so the list shows the folder passed in PATH_EXTRA; the settle
		// lets the listing finish.
		browser.tabGroup.getTab(FileBrowser.MODE_PHONE).performClick();
		Screens.settle(1000);
		return browser;
	}

	private static List<String> names(FileBrowser browser) {
		List<String> names = new ArrayList<String>();
		for (FileInfo info : browser.displayItems) {
			// Only the last path part is kept, so the expected lists compare plain file names in
			// the shown order.
			names.add(new File(info.getPath()).getName());
		}
		return names;
	}

	/** The rows as the list binds them. */
	private static String rows(FileBrowser browser) {
		StringBuilder rows = new StringBuilder();
		ListView list = browser.listView;
		// getView with a null convertView inflates a fresh row each time, so the text is what the
		// adapter binds, even for rows that are not on screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.append(Screens.text(list.getAdapter().getView(i, null, list)));
		}
		return rows.toString();
	}

	private static void tap(FileBrowser browser, String name) {
		ListView list = browser.listView;
		// The position comes from names, so it matches the adapter's order; the name must already
		// be listed.
		int position = names(browser).indexOf(name);
		// The position is passed as both the position and the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Screens.settle(500);
	}

	@Test
	public void aFolderListsItsFoldersAndBooks() {
		FileBrowser browser = open();
		// Folders come before files and photo.jpg is left out: More, then Alice.txt and Tales.zip.
		assertEquals("[More, Alice.txt, Tales.zip]", names(browser).toString());
		String shown = rows(browser);
		assertTrue(shown, shown.contains("Alice") && !shown.contains("photo"));

		tap(browser, "More");
		assertEquals("[Bob.txt]", names(browser).toString());
		// Going back up must restore the first folder with the same order.
		browser.goToParent();
		Screens.settle(500);
		assertEquals("[More, Alice.txt, Tales.zip]", names(browser).toString());
	}

	@Test
	public void chosenBooksGoOnTheShelf() {
		FileBrowser browser = open();
		// Selecting all and then importing puts every listed book on the shelf; the settle waits
		// for the import.
		browser.findViewById(R.id.btn_select_all).performClick();
		browser.findViewById(R.id.btn_import_all).performClick();
		Screens.settle(1000);
		String alice = new File(dir, "Alice.txt").getAbsolutePath();
		assertTrue(browser.getBookshelfs() + " " + names(browser), browser.getBookshelfs().contains(alice));
		// on the shelf, in the group of its folder
		List<String> shelf = new ArrayList<String>();
		// Imported books are grouped under the root folder title joined by "/" to the source
		// folder's name.
		for (BookshelfDb.BookItem item : BookshelfDb.listBooks(BookShelfActivity.ROOT_FOLDER_TITLE + "/" + dir.getName(), false)) {
			shelf.add(item.path);
		}
		assertTrue(shelf.toString(), shelf.contains(alice));
		// Rows of shelved books carry the file_been_imported label.
		assertTrue(rows(browser).contains(browser.getString(R.string.file_been_imported)));
	}

	@Test
	public void aTapOpensTheFile() {
		FileBrowser browser = open();
		tap(browser, "Alice.txt");
		// The first started intent is the reader for Alice.txt.
		Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());

		tap(browser, "Tales.zip");
		Intent archive = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CompressFileActivity.class.getName(), archive.getComponent().getClassName());
		Activity entries = Screens.open(archive);
		// Spaces are stripped before comparing; only the zip's two book entries are listed, sorted
		// by name, and cover.png is not.
		assertEquals("one.txt\ntwo.html\n", Screens.text(entries.getWindow().getDecorView()).replace(" ", ""));

		// a book in the zip opens in the reader, which reads it from the zip
		ListView list = (ListView) ((android.view.ViewGroup) entries.findViewById(android.R.id.content)).getChildAt(0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent chapter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The reader is given the zip's path plus the entry name rather than an unpacked file.
		assertEquals(new File(dir, "Tales.zip").getAbsolutePath(), chapter.getStringExtra("absolutePath"));
		assertEquals("one.txt", chapter.getStringExtra("chapterName"));
		TextViewerActivity book = (TextViewerActivity) Screens.open(chapter);
		// 2500 ms lets the reader load the entry from the zip and lay out the page.
		Screens.settle(2500);
		assertTrue(Reading.shown(book), Reading.shown(book).contains("text of one.txt"));
	}

	@Test
	public void aSearchWithAnEmptyCardSlotFindsTheBooksOfTheOtherVolumes() {
		FileBrowser browser = open();
		// The second root, NoCard, is never created; the search must still cover the first root
		// and its More subfolder.
		browser.rootPaths = new String[] { dir.getAbsolutePath(), new File(dir, "NoCard").getAbsolutePath() };
		browser.findViewById(R.id.right_view).performClick();
		((EditText) browser.findViewById(R.id.search_content_tv)).setText("bob");
		browser.findViewById(R.id.smart_search_btn).performClick();
		// Polls up to 50 times at 100 ms, about five seconds, until the search lists Bob.txt.
		for (int i = 0; i < 50 && !names(browser).contains("Bob.txt"); i++) {
			Screens.settle(100);
		}
		assertTrue(names(browser).toString(), names(browser).contains("Bob.txt"));
	}

	@Test
	public void aDamagedZipSaysItCouldNotBeUnpacked() throws IOException {
		// Plain text under a .zip name, so the browser hands it to the archive screen, which
		// cannot read it.
		write(new File(dir, "Broken.zip"), "not a zip\n".getBytes("UTF-8"));
		FileBrowser browser = open();
		tap(browser, "Broken.zip");
		Activity entries = Screens.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The archive screen closes itself at once and reports unzip_fail as a toast.
		assertTrue(entries.isFinishing());
		assertEquals(browser.getString(R.string.unzip_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smartImportFindsRecentBooksOnThePhoneAndPutsThemOnTheShelf() throws IOException {
		// Written under external storage, outside the test folder, because smart import scans the
		// phone; nanoTime keeps the folder name unique.
		File found = new File(Environment.getExternalStorageDirectory(), "Novels" + System.nanoTime() + "/Long.txt");
		found.getParentFile().mkdirs();
		// books of 10 KB or less are left out
		write(found, new byte[12 * 1024]);
		// 1 KB, under the cutoff, so it must not be found, while the 12 KB book must be.
		File small = new File(found.getParentFile(), "Short.txt");
		write(small, new byte[1024]);
		try {
			// Built without PATH_EXTRA or a tab click; the test reads smartAdapter directly.
			FileBrowser browser = Robolectric.buildActivity(FileBrowser.class,
					new Intent(RuntimeEnvironment.getApplication(), FileBrowser.class)).setup().get();
			// Waits up to about five seconds for the scan to finish before reading the groups.
			for (int i = 0; i < 50 && !browser.smartAdapter.isScanFinished(); i++) {
				Screens.settle(100);
			}
			List<String> paths = new ArrayList<String>();
			// Collects every child path across all groups, so the check does not depend on which
			// group a book lands in.
			for (int g = 0; g < browser.smartAdapter.getGroupCount(); g++) {
				for (int c = 0; c < browser.smartAdapter.getChildrenCount(g); c++) {
					paths.add(browser.smartAdapter.getItem(g, c).getPath());
				}
			}
			assertTrue(paths.toString(), paths.contains(found.getAbsolutePath()));
			assertFalse(paths.contains(small.getAbsolutePath()));

			browser.findViewById(R.id.btn_select_all_smart).performClick();
			browser.findViewById(R.id.btn_import_all_smart).performClick();
			Screens.settle(1000);
			assertTrue(BookshelfDb.containsBook(found.getAbsolutePath()));
		} finally {
			// Runs even when an assertion fails: drops the shelf entry and deletes the files
			// before their folder, so a later scan does not find them.
			BookshelfDb.removeBook(found.getAbsolutePath(), true);
			found.delete();
			small.delete();
			found.getParentFile().delete();
		}
	}
}
