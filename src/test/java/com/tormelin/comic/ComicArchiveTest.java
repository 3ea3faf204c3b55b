/*
 * Puts a .cbz comic file in the writable root, waits until the shelf shows its cover, and taps the
 * cover to open the reader. openFromShelf sets the comic field, which cover uses to find the right
 * tile and remove uses to take the book off the shelf again. Pages are solid-colour PNGs, so drawn
 * can sample a few screen points. Those samples show whether a page fills the screen and whether a
 * tap turned it. An archive that is not a zip must close the reader with a loading-failed toast.
 */
package com.tormelin.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.ndb.ComicActivity;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.bookshelf.ShelfEntry;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.zone.ZoneScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A .cbz comic tapped on the shelf: its pages show fitted to the screen and turn; a damaged one fails to load. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pages are decoded into bitmaps, whose pixels legacy graphics can't hold
public class ComicArchiveTest {
	/**
	 * Set by openFromShelf; if that never runs, remove fails on a null value.
	 */
	private File comic;

	@After
	public void remove() {
		// Removes the shelf entry as well as the file, so later tests don't see a stale book.
		BookshelfDb.removeBook(comic.getPath(), true);
		comic.delete();
	}

	private Activity openFromShelf(byte[] bytes) throws IOException {
		// nanoTime keeps each run's file name distinct.
		comic = new File(StoragePaths.getWritableRoot(), "comic" + System.nanoTime() + ".cbz");
		comic.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(comic)) {
			out.write(bytes);
		}
		Activity home = Screens.start();
		// The home screen is an ActivityGroup; the shelf is its current child activity, and that
		// child's decor view is searched.
		View shelf = ((android.app.ActivityGroup) home).getLocalActivityManager().getCurrentActivity().getWindow().getDecorView();
		View[] cover = new View[1];
		// The one-element array lets the lambda hand the found view back; until polls for up to
		// 10000 ms while the shelf scans.
		assertTrue(ZoneScreens.until(() -> (cover[0] = cover(shelf)) != null, 10000));
		cover[0].performClick();
		Screens.settle(500);
		// The cover click only records the started intent, and Screens.open starts that activity.
		return Screens.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * Searches depth first for the view whose ShelfEntry tag holds this comic's path.
	 */
	private View cover(View view) {
		if (view.getTag() instanceof ShelfEntry && comic.getPath().equals(((ShelfEntry) view.getTag()).getBook().path)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = cover(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static byte[] page(int color) {
		Bitmap page = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
		page.eraseColor(color);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The quality argument is ignored for PNG, which is lossless, so the colour survives
		// decoding exactly.
		page.compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	/** The colours drawn at the middle of the screen and near its left, right and bottom, in the 16 bits the reader keeps. */
	private static String drawn(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int w = view.getWidth(), h = view.getHeight();
		// Masking with 0xf8fcf8 drops alpha and keeps the top 5, 6 and 5 bits of red, green and
		// blue; 0xffc85028 gives c85028, because its low bits are already zero.
		return Integer.toHexString(bitmap.getPixel(w / 2, h / 2) & 0xf8fcf8) + " " + Integer.toHexString(bitmap.getPixel(w / 6, h / 2) & 0xf8fcf8)
				+ " " + Integer.toHexString(bitmap.getPixel(w * 5 / 6, h / 2) & 0xf8fcf8) + " " + Integer.toHexString(bitmap.getPixel(w / 2, h * 3 / 4) & 0xf8fcf8);
	}

	@Test
	public void eachPageShowsFittedToTheScreenAndATapOnTheRightTurnsIt() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("01.png"));
			zip.write(page(0xffc85028));
			zip.putNextEntry(new ZipEntry("02.png"));
			zip.write(page(0xff2850c8));
		}
		Activity reader = openFromShelf(bytes.toByteArray());
		assertEquals(ComicActivity.class, reader.getClass());
		View screen = reader.getWindow().getDecorView();
		// All four samples in the page colour mean the page covers the screen's width and lower
		// part.
		assertTrue(drawn(screen), ZoneScreens.until(() -> drawn(screen).equals("c85028 c85028 c85028 c85028"), 10000));

		long now = SystemClock.uptimeMillis();
		// A tap at 90% of the width lands in the right side, which turns to the next page.
		float x = screen.getWidth() * 0.9f, y = screen.getHeight() * 0.8f;
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(drawn(screen), ZoneScreens.until(() -> drawn(screen).equals("2850c8 2850c8 2850c8 2850c8"), 10000));
	}

	@Test
	public void aDamagedArchiveSaysLoadingFailed() throws IOException {
		Activity reader = openFromShelf("not a zip".getBytes());
		assertNotNull(reader);
		// The reader finishes itself once loading fails.
		assertTrue(reader.isFinishing());
		assertEquals(reader.getString(R.string.loading_failed), ShadowToast.getTextOfLatestToast());
	}
}
