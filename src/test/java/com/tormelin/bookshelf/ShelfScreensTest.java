/*
 * Starts the app from its home screen and works the shelf's menu and the screens it opens: the
 * file browser, edit mode, the Wi-Fi transfer screen, the first-run guide, a synopsis and a comic
 * reader. Helpers find visible text or a book's cover in a view tree and tap it. They then open
 * the next started intent as an activity and let it settle. When a test opens another screen by
 * hand, it pauses and resumes the home screen through Instrumentation so the shelf reloads on its
 * return. Files and folders written are recorded and removed after each test.
 */
package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.ndb.ComicActivity;
import com.tormelin.bookshelf.synopsis.SynopsisActivity;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.guide.GuideActivity;
import com.tormelin.common.guide.ShelfGuideSettings;
import com.tormelin.miniserver.FileTransferActivity;
import com.tormelin.storage.DatabaseManager;

import changdu.android.support.v4.view.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The shelf's menu and the screens that it opens, used from the start as a reader taps them. */
@RunWith(RobolectricTestRunner.class)
public class ShelfScreensTest {
	/**
	 * The tag names this run's folder and prefixes its file names.
	 */
	private final String tag = "Shelf" + System.nanoTime();
	private final List<File> written = new ArrayList<File>();

	@Before
	public void shelfTable() {
		// the shelf's static handle on its table, as a new process would make it
		ReflectionHelpers.setStaticField(BookshelfDb.class, "dao", DatabaseManager.getChapterCache());
	}

	@After
	public void removeBooks() {
		// Removing in reverse order deletes a folder's files before the folder itself, which is
		// inserted at index 0 and so comes last; File.delete does not remove a directory that
		// still holds files.
		for (int i = written.size() - 1; i >= 0; i--) {
			BookshelfDb.removeBook(written.get(i).getAbsolutePath(), true);
			written.get(i).delete();
		}
	}

	/**
	 * Creates the parent folders, writes the bytes and records the file for removal.
	 */
	private File write(File file, byte[] bytes) throws IOException {
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		written.add(file);
		return file;
	}

	/**
	 * The shelf is the current child of the home screen's ActivityGroup.
	 */
	public static BookShelfActivity shelf(Activity home) {
		return (BookShelfActivity) ((ActivityGroup) home).getLocalActivityManager().getCurrentActivity();
	}

	/** The visible view that shows the text, or null. */
	static View find(View root, String text) {
		// An invisible view returns null for its whole subtree, so hidden copies of a label are
		// never found.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the text shown on a screen. */
	public static void tap(Activity screen, String text) {
		View view = find(screen.getWindow().getDecorView(), text);
		assertNotNull(text + " not in " + Screens.text(screen.getWindow().getDecorView()), view);
		while (!view.isClickable() && view.getParent() instanceof View) {
			if (view.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				Screens.settle(500);
				return;
			}
			view = (View) view.getParent();
		}
		view.performClick();
		Screens.settle(500);
	}

	/** Taps the cover of the book at the path. */
	static void tapCover(View root, String path) {
		// Polls up to 100 times at 100 ms, so up to ten seconds, before failing.
		View cover = findCover(root, path);
		// the shelf may still be taking in books that it found on the phone
		for (int i = 0; i < 100 && cover == null; i++) {
			Screens.settle(100);
			cover = findCover(root, path);
		}
		assertNotNull(path + " not on the shelf", cover);
		cover.performClick();
		Screens.settle(500);
	}

	private static View findCover(View root, String path) {
		// Matches any view tagged with a ShelfEntry whose book has this path, whatever the view's
		// type.
		if (root.getTag() instanceof ShelfEntry && path.equals(((ShelfEntry) root.getTag()).getBook().path)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findCover(((ViewGroup) root).getChildAt(i), path);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the screen that the app started last. */
	public static Activity opened() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		return Screens.open(intent);
	}

	/**
	 * shelf_wifi_img opens the shelf's popup menu, and the helper asserts that it is showing.
	 */
	private static void openMenu(BookShelfActivity shelf) {
		shelf.findViewById(R.id.shelf_wifi_img).performClick();
		Screens.settle(500);
		assertTrue(shelf.isPopupShowing());
	}

	/**
	 * Lists every item's fileName, not only this run's.
	 */
	private static List<String> shown(BookShelfActivity shelf) {
		List<String> names = new ArrayList<String>();
		for (BookshelfDb.BookItem item : shelf.getBookshelfItems()) {
			names.add(item.fileName);
		}
		return names;
	}

	@Test
	public void theMenuOpensAndItsLocalFileEntryReachesTheFileBrowser() {
		Activity home = Screens.start();
		BookShelfActivity shelf = shelf(home);
		openMenu(shelf);
		// Tapping the local-file entry closes the popup and starts the file browser.
		tap(home, shelf.getString(R.string.localfile));
		assertFalse(shelf.isPopupShowing());
		assertEquals(FileBrowser.class, opened().getClass());
	}

	@Test
	public void editModeIsLeftWithDone() {
		Activity home = Screens.start();
		BookShelfActivity shelf = shelf(home);
		openMenu(shelf);
		// The shelf-manage entry enters edit mode; Done must leave it and hide the edit panel.
		tap(home, shelf.getString(R.string.menu_lib_shelf_manger));
		assertTrue(shelf.isEditing());
		shelf.findViewById(R.id.shelf_complete_btn).performClick();
		Screens.settle(500);
		assertFalse(shelf.isEditing());
		assertEquals(View.GONE, shelf.findViewById(R.id.shelf_edit_panel).getVisibility());
	}

	@Test
	public void booksImportedFromAFolderShowOnTheShelf() throws IOException {
		// A folder named by the tag holds two books; it is recorded at index 0 so that removeBooks
		// deletes it after its files.
		File folder = new File(StoragePaths.getWritableRoot(), tag);
		write(new File(folder, "Alice.txt"), "Down the rabbit hole.\n".getBytes("UTF-8"));
		write(new File(folder, "Bob.txt"), "Bob.\n".getBytes("UTF-8"));
		written.add(0, folder);
		Activity home = Screens.start();
		BookShelfActivity shelf = shelf(home);
		openMenu(shelf);
		tap(home, shelf.getString(R.string.localfile));
		// The browser is built by hand, so home is paused here and resumed later to match what the
		// app sees when a screen covers it.
		Instrumentation system = InstrumentationRegistry.getInstrumentation();
		system.callActivityOnPause(home);
		Activity browser = opened();
		tap(browser, browser.getString(R.string.filebrowser_tab_phonepath));
		ListView list = (ListView) browser.findViewById(R.id.list);
		// Rows are built from the adapter to find the one naming the tag's folder, which is
		// clicked with its position as id.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (Screens.text(row).contains(tag)) {
				list.performItemClick(row, i, i);
				break;
			}
		}
		Screens.settle(500);
		// Selecting all and importing puts the folder's books on the shelf.
		browser.findViewById(R.id.btn_select_all).performClick();
		browser.findViewById(R.id.btn_import_all).performClick();
		Screens.settle(1000);
		browser.finish();
		system.callActivityOnResume(home);
		Screens.settle(1000);

		assertTrue(shown(shelf).toString(), shown(shelf).contains(tag));
		for (BookshelfDb.BookItem item : shelf.getBookshelfItems()) {
			if (tag.equals(item.fileName)) {
				// The imported folder shows as one item named by the tag; loadPathBooks opens it,
				// and the names are sorted since their order is not under test.
				shelf.loadPathBooks(item.getKey());
				break;
			}
		}
		List<String> books = shown(shelf);
		Collections.sort(books);
		assertEquals("[Alice, Bob]", books.toString());
	}

	@Test
	public void booksSentOverWifiShowWhenTheTransferScreenCloses() throws IOException {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		Activity home = Screens.start();
		BookShelfActivity shelf = shelf(home);
		openMenu(shelf);
		tap(home, shelf.getString(R.string.menu_wifi));
		Instrumentation system = InstrumentationRegistry.getInstrumentation();
		system.callActivityOnPause(home);
		FileTransferActivity transfer = (FileTransferActivity) opened();
		String address = Screens.text(transfer.getWindow().getDecorView()).replaceAll("(?s).*(http://[0-9.:]+).*", "$1");
		for (String name : new String[] { "Emma", "Persuasion" }) {
			// Each file is recorded before its upload, so cleanup removes it even if the upload's
			// assertion fails.
			written.add(new File(StoragePaths.getWritableRoot(), tag + name + ".txt"));
			HttpURLConnection conn = (HttpURLConnection) new URL(address + "/upload").openConnection();
			// Redirects are not followed, so the response code is the server's own 303 and not the
			// page it points to.
			conn.setInstanceFollowRedirects(false);
			conn.setDoOutput(true);
			// A hand-built multipart body with boundary XyZ carries one part named "file" whose
			// file name is the tag plus the book's name.
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
			OutputStream out = conn.getOutputStream();
			out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + tag + name
					+ ".txt\"\r\n\r\nIt is a truth universally acknowledged.\r\n--XyZ--\r\n").getBytes("UTF-8"));
			out.close();
			assertEquals(303, conn.getResponseCode());
		}
		// Closing the transfer screen and resuming home should bring both uploaded books onto the
		// shelf.
		tap(transfer, transfer.getString(R.string.close));
		assertTrue(transfer.isFinishing());
		system.callActivityOnResume(home);
		Screens.settle(1000);
		assertTrue(shown(shelf).toString(), shown(shelf).contains(tag + "Emma") && shown(shelf).contains(tag + "Persuasion"));
	}

	@Test
	public void aFirstRunShowsTheGuideAndLeavesItForTheShelf() {
		// a new install, whose guide settings a new process reads
		ReflectionHelpers.setStaticField(ShelfGuideSettings.class, "instance", null);
		BookShelfActivity shelf = shelf(Screens.start());
		ViewPager pages = (ViewPager) shelf.findViewById(R.id.guid_view_flow);
		assertEquals(View.VISIBLE, pages.getVisibility());
		// The guide button shows on the last page, AppConfig.count - 1.
		pages.setCurrentItem(AppConfig.count - 1);
		Screens.settle(500);
		tap(shelf, shelf.getString(R.string.guide_button_str));
		Activity guide = opened();
		assertEquals(GuideActivity.class, guide.getClass());
		// Picking the woman option starts a splash screen, which in turn opens a new home whose
		// shelf has no guide and, with no books, shows no_book.
		guide.findViewById(R.id.woman).performClick();
		Activity splash = opened();
		Screens.settle(3000);
		BookShelfActivity next = shelf(Screens.next(splash));
		Screens.settle(1000);
		assertNull(next.findViewById(R.id.guid_view_flow));
		assertEquals(View.VISIBLE, next.findViewById(R.id.no_book).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the synopsis caches the book's cover, whose pixels legacy graphics can't copy
	public void aRecommendedBookOpensOnItsSynopsis() throws IOException {
		// a book that the store recommended, downloaded onto the shelf
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("BookInfo.xml"));
		zip.write(("<data><bookname>Sea Tales</bookname><author>Ann Reed</author><bookId>4711</bookId>"
				+ "<resType>8</resType><readUrl>ndaction:readbyte(4711)</readUrl></data>").getBytes("UTF-8"));
		zip.closeEntry();
		zip.close();
		File book = write(new File(StoragePaths.getWritableRoot(), tag + ".ndl"), bytes.toByteArray());
		// addFile puts the archive on the shelf directly, without a scan.
		BookshelfDb.addFile(book, true);
		// The stored value joins the archive's bookId 4711 and resType 8 with an underscore, and
		// the test expects the cover tap to open the synopsis instead of a reader.
		RuntimeEnvironment.getApplication().getSharedPreferences("onlineData", 0).edit()
				.putString("online_ndl_bookid", "4711_8").commit();
		Activity home = Screens.start();
		tapCover(shelf(home).getWindow().getDecorView(), book.getAbsolutePath());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SynopsisActivity.class.getName(), started.getComponent().getClassName());
		Activity synopsis = Screens.open(started);
		assertEquals("Sea Tales", ((TextView) synopsis.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void aComicArchiveOnTheShelfShowsItsPages() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// Two image entries of four bytes each; the test relies only on there being two and on the
		// first giving a drawable.
		for (String name : new String[] { "01.png", "02.png" }) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
			zip.closeEntry();
		}
		zip.close();
		File comic = write(new File(StoragePaths.getWritableRoot(), tag + ".cbz"), bytes.toByteArray());
		Activity home = Screens.start();
		tapCover(shelf(home).getWindow().getDecorView(), comic.getAbsolutePath());
		Activity reader = opened();
		assertEquals(ComicActivity.class, reader.getClass());
		assertFalse(reader.isFinishing());
		// pageCount is read by reflection and must be 2, one page per entry.
		assertEquals(2, (int) ReflectionHelpers.getField(reader, "pageCount"));
		// the first page is shown
		assertNotNull(((ImageView) reader.findViewById(R.id.imageView)).getDrawable());
	}
}
