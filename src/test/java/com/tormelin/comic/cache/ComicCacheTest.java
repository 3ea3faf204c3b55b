/*
 * Runs the comic page cache under Robolectric with native graphics. layOut builds one chapter of
 * pictures into a PageSet for a 720 by 1280 screen, and the page cases hand a laid-out PageItem to
 * a PageView and poll its state. A picture reaches the view either as bytes written beforehand to
 * the item's filePath or from a StandInServer, so that one path ties together the layout, the disk
 * and the download. Other cases load a local book from the writable Comic folder, load a chapter
 * list online and then with no network, and fill the picture memory past its size.
 */
package com.tormelin.comic.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.MotionEvent;

import com.tormelin.Screens;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.page.flip.Cancellable;
import com.tormelin.n.page.PageSet;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.util.CartoonUtils;
import com.tormelin.page.view.Viewport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;

/** The comic page cache: pages laid out to the screen, a page view loading its picture, and the picture memory. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComicCacheTest {
	/**
	 * Builds a chapter item carrying only a picture's address and its stated pixel size; the
	 * layout cases use addresses that are never fetched, so their numbers follow from this stated
	 * size alone.
	 */
	private static ProtocolData.ChapterItem picture(String url, int width, int height) {
		ProtocolData.ChapterItem item = ProtocolData.getInstance().new ChapterItem();
		item.downloadUrl = url;
		item.width = width;
		item.height = height;
		return item;
	}

	private static Viewport screen(int width, int height) {
		Viewport viewport = new Viewport();
		viewport.width = width;
		viewport.height = height;
		return viewport;
	}

	/**
	 * Lays the pictures out as one chapter of book "5" on a 720 by 1280 screen. Direction 101
	 * gives the layout that slices tall pictures into screens, and 100 the paging layout that fits
	 * and centres each picture, as the two layout cases show.
	 */
	private static PageSet<ChapterPages> layOut(int direction, ProtocolData.ChapterItem... pictures) {
		// The resolver is given the book's chapters so that each PageItem gets a filePath, which
		// the disk and download cases then write to or check.
		PageFilePathResolver files = new PageFilePathResolver();
		files.setChapterInfo(new BookChapters(Robolectric.setupActivity(Activity.class), "5", "Book"));
		ChapterInfo chapter = new ChapterInfo("c1", "c1", 0, null);
		chapter.setItems(new ArrayList<ProtocolData.ChapterItem>(java.util.Arrays.asList(pictures)));
		// A cancel check that always answers false, so build is never asked to stop.
		Cancellable never = () -> false;
		return new PageLayoutCalculator(files).build(chapter, screen(720, 1280), never, direction);
	}

	@Test
	public void tallPicturesAreSlicedIntoScreens() {
		// At 720 / 1440 the first picture is drawn at half size, so one 1280-high screen covers
		// 2560 source rows. The second page therefore starts at 2560 and holds the remaining 4000
		// - 2560 = 1440 rows, drawn 720 high. The 720 by 600 picture needs no slicing and becomes
		// the third page, index 2.
		PageSet<ChapterPages> set = layOut(101, picture("http://x/a", 1440, 4000), picture("http://x/b", 720, 600));
		assertEquals(3, set.pages.size());
		ChapterPages.PageItem second = set.pages.get(1).pageList.get(0);
		assertEquals(2560, second.sliceX);
		assertEquals(1440, second.sliceHeight);
		assertEquals(720, second.drawBottom);
		assertEquals(2, set.pages.get(2).pageIndex);
	}

	@Test
	public void inPagingModeAPictureIsFittedAndCentred() {
		// Paging fits each picture whole. 500 by 1000 scales by min(720/500, 1280/1000) = 1.28 to
		// 640 by 1280, leaving (720 - 640) / 2 = 40 on each side. 1000 by 500 scales by 0.72 to
		// 720 by 360, leaving (1280 - 360) / 2 = 460 above and below.
		PageSet<ChapterPages> set = layOut(100, picture("http://x/a", 500, 1000), picture("http://x/b", 1000, 500));
		ChapterPages.PageItem narrow = set.pages.get(0).pageList.get(0);
		assertEquals(40, narrow.drawLeft);
		assertEquals(680, narrow.drawRight);
		ChapterPages.PageItem wide = set.pages.get(1).pageList.get(0);
		assertEquals(460, wide.drawTop);
		assertEquals(820, wide.drawBottom);
	}

	private static void tap(PageView view, int x, int y) {
		view.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Passes an empty callback, so the cases learn the outcome only by reading view.state.
	 */
	private static PageView pageView(Activity activity) {
		return new PageView(activity, () -> { });
	}

	/**
	 * Checks at most 50 times with Screens.settle(100) between checks, then returns whatever state
	 * the view is in. A page stuck loading therefore fails the caller's state assertion instead of
	 * hanging the run.
	 */
	private static void waitWhileLoading(PageView view) {
		for (int i = 0; i < 50 && view.state == PageView.STATE_LOADING; i++) {
			Screens.settle(100);
		}
	}

	@Test
	public void aPageShowsItsCachedPicture() throws Exception {
		// A real 40 by 60 JPEG, the same size the item states, so decoding succeeds and the page
		// reaches STATE_LOADED.
		Bitmap picture = Bitmap.createBitmap(40, 60, Bitmap.Config.RGB_565);
		picture.eraseColor(0xff336699);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		assertEquals(PageView.STATE_LOADED, stateOfAStoredPicture("http://localhost/p.jpg", jpeg.toByteArray()));
	}

	@Test
	public void aDamagedPictureOnDiskOffersAReload() throws Exception {
		// Bytes that are not an image, stored at the page's path; the page must end in STATE_RETRY
		// rather than stay loading.
		assertEquals(PageView.STATE_RETRY, stateOfAStoredPicture("http://localhost/broken.jpg", "not a picture".getBytes("UTF-8")));
	}

	/** The state that a page reaches whose picture is already stored on disk with the given bytes. */
	private int stateOfAStoredPicture(String url, byte[] stored) throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Lays out one 40 by 60 picture first so the item's filePath is known, then writes the
		// bytes there, creating parent folders, before the view is asked for the item.
		ChapterPages.PageItem item = layOut(101, picture(url, 40, 60)).pages.get(0).pageList.get(0);
		new File(item.filePath).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(item.filePath)) {
			out.write(stored);
		}
		PageView view = pageView(activity);
		// setRequest starts the load; the state is read only after it leaves STATE_LOADING.
		view.setRequest(item);
		waitWhileLoading(view);
		return view.state;
	}

	@Test
	public void aLocalComicSkipsAPlainFileBesideItsChapters() throws Exception {
		// The local loader reads the writable Comic folder, so that folder is emptied first.
		File comics = new File(StoragePaths.getWritablePath("Comic"));
		if (comics.exists()) {
			// The local book is the first folder there, so pages the other cases stored go first.
			Files.walk(comics.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
		// Builds Comic/Book/1/p1.jpg: one chapter folder holding one 40 by 60 picture.
		File book = new File(comics, "Book");
		File chapter = new File(book, "1");
		chapter.mkdirs();
		Bitmap picture = Bitmap.createBitmap(40, 60, Bitmap.Config.RGB_565);
		try (FileOutputStream out = new FileOutputStream(new File(chapter, "p1.jpg"))) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// An empty plain file beside the chapter folder, which must not be counted as a chapter.
		new FileOutputStream(new File(book, "readme.txt")).close();
		BookChapters chapters = LocalChapterLoader.loadLocal(Robolectric.setupActivity(Activity.class));
		assertEquals(1, chapters.getCount());
		// The height 60 can only come from the picture file itself, since no size is given
		// anywhere else here.
		assertEquals(60, chapters.getChapter(0).items.get(0).height);
	}

	@Test
	public void aPageDownloadsItsPictureAndShowsIt() {
		Screens.settle(300);
		StandInServer server = StandInServer.start();
		Bitmap picture = Bitmap.createBitmap(40, 60, Bitmap.Config.RGB_565);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// The server answers /p.jpg with a real JPEG, which the page must fetch.
		server.answer("/p.jpg", jpeg.toByteArray());
		PageView view = pageView(Robolectric.setupActivity(Activity.class));
		ChapterPages.PageItem item = layOut(101, picture(server.url("/p.jpg"), 40, 60)).pages.get(0).pageList.get(0);
		view.setRequest(item);
		waitWhileLoading(view);
		// Exactly one request for the picture is made, and afterwards its bytes sit at the item's
		// filePath, where the page reads them.
		assertEquals(1, server.requests().stream().filter(r -> r.path.equals("/p.jpg")).count());
		assertTrue("stored where the page reads it", new File(item.filePath).exists());
		assertEquals(PageView.STATE_LOADED, view.state);
	}

	@Test
	public void aPictureThatCannotBeHadOffersAReload() {
		Screens.settle(300);
		StandInServer server = StandInServer.start();
		PageView view = pageView(Robolectric.setupActivity(Activity.class));
		// Nothing is answered at /gone.png, so the single fetch fails and the page offers a
		// reload.
		view.setRequest(layOut(101, picture(server.url("/gone.png"), 40, 60)).pages.get(0).pageList.get(0));
		waitWhileLoading(view);
		assertEquals(PageView.STATE_RETRY, view.state);
		assertEquals(1, server.requests().stream().filter(r -> r.path.equals("/gone.png")).count());

		// The view is drawn once so it lays out its reload button; a down and up at the centre of
		// buttonRect then restart the load.
		view.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)), 320, 480);
		assertFalse(view.buttonRect.isEmpty());
		view.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.buttonRect.centerX(), view.buttonRect.centerY(), 0));
		view.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.buttonRect.centerX(), view.buttonRect.centerY(), 0));
		// The tap switches straight back to STATE_LOADING, and the retry makes a second request
		// for the same address.
		assertEquals(PageView.STATE_LOADING, view.state);
		waitWhileLoading(view);
		assertEquals(2, server.requests().stream().filter(r -> r.path.equals("/gone.png")).count());
	}

	@Test
	public void aChapterReadOnlineOpensAgainOffline() {
		Screens.settle(300);
		StandInServer server = StandInServer.start();
		// The chapter reply holds one page record with the picture's address and a 40 by 60 size;
		// server.answer ties it to 20022.
		Reply page = new Reply().s(server.url("/p.jpg")).i(40).i(60);
		server.answer(20022, Reply.ok(new Reply().i(1).record(page).s("").s("").i(0).i(0).i(0)).bytes());
		CartoonUtils.markSynced("82");
		Activity activity = Robolectric.setupActivity(Activity.class);
		int[] loaded = new int[1];
		// Only onChapterLoaded matters here: it counts how many of the two loads completed.
		ChapterLoader.LoaderCallback callback = new ChapterLoader.LoaderCallback() {
			@Override public void onListLoaded() { }
			@Override public void onChapterLoaded(int index) { loaded[0]++; }
			@Override public void onChapterNeeded(BookChapters chapters, int index) { }
		};
		// The same chapter is loaded twice with fresh BookChapters: first with the network, then
		// with none, when its one item can only come from the reply stored by the first pass.
		for (boolean online : new boolean[] { true, false }) {
			if (!online) {
				// Clearing the active network info makes the connectivity service report no
				// connection for the second pass.
				shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			}
			BookChapters chapters = new BookChapters(activity, "82", "Book");
			chapters.putChapter(0, new ChapterInfo("ch1", "ch1", 0, null));
			new ChapterLoader(callback).loadPage(chapters, 0);
			Screens.settle(1000);
			assertEquals(online ? "fetched" : "read from the stored reply", 1, chapters.getChapter(0).items.size());
		}
		// Both passes, online and offline, called onChapterLoaded.
		assertEquals(2, loaded[0]);
	}

	@Test
	public void pictureMemoryKeepsTheFifteenLatest() {
		BitmapMemoryCache memory = BitmapMemoryCache.getInstance();
		Bitmap first = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		memory.putBitmap("p0", first);
		// Sixteen bitmaps go in, p0 to p15. With room for fifteen, p0 as the oldest is dropped and
		// its bitmap recycled, while p1 and p15 stay.
		for (int i = 1; i <= 15; i++) {
			memory.putBitmap("p" + i, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		}
		assertFalse(memory.containsBitmap("p0"));
		assertTrue(first.isRecycled());
		assertTrue(memory.containsBitmap("p1"));
		assertTrue(memory.containsBitmap("p15"));
	}
}
