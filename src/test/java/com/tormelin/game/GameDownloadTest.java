/*
 * Fills the shelf cache's download table with game rows through add and opens the game downloads
 * screen on them. setUp first calls clearCache, then writes the two-byte file that a finished row
 * points to. The tests lay the list out by hand at 480 by 800 so that its rows exist as children.
 * They then read a row's progress text, tap it, or push progress through the screen's download
 * callback.
 */
package com.tormelin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.ndb.cleanup.CacheCleaner;
import com.tormelin.storage.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The game downloads screen: it lists the game downloads with their state, and a finished game is installed from its file. */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest {
	private File apk;

	@Before
	public void setUp() throws Exception {
		// the tables that the app's start makes
		CacheCleaner.clearCache();
		apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "star.apk");
		Files.write(apk.toPath(), new byte[] { 'P', 'K' });
	}

	private static void add(String pkg, String name, String path, String state) {
		// Only package, name, path and state vary between rows. The url is built from the package,
		// and the time is the moment of insertion.
		DatabaseManager.getShelfCache().insertDownload(18, pkg, path, "http://localhost/" + pkg + ".apk", "0", state, null,
				String.valueOf(System.currentTimeMillis()), name, "", "", 0, 1, pkg, "1000", 0);
	}

	private static TextView progressOf(ListView list, int position) {
		// getChildAt counts from the first visible row, so passing a list position works only
		// while the list is at its top. The scrolled test subtracts the first visible position
		// instead.
		return (TextView) list.getChildAt(position).findViewById(R.id.progress);
	}

	@Test
	public void noGameDownloadsShowsTheEmptyView() {
		DownloadGameActivity screen = Robolectric.buildActivity(DownloadGameActivity.class).setup().get();
		// With no rows the empty view must be visible.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_none_data).getVisibility());
	}

	@Test
	public void aFinishedGameIsInstalledAndAMissingFileIsTold() throws Exception {
		add("com.example.star", "Star Game", apk.getPath(), "2");
		add("com.example.moon", "Moon Game", new File(apk.getParent(), "gone.apk").getPath(), "2");
		DownloadGameActivity screen = Robolectric.buildActivity(DownloadGameActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.gamelist);
		// The list is measured and laid out by hand so that its visible rows exist as children
		// before they are read.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		assertEquals(View.GONE, screen.findViewById(R.id.rl_none_data).getVisibility());
		String shown = Screens.text(list);
		assertTrue(shown, shown.contains("Star Game") && shown.contains("Moon Game"));
		int star = screen.findPositionByPackage("com.example.star");
		// A row in state "2" whose file exists must show the install label in the progress view.
		assertEquals(screen.getString(R.string.install_game), progressOf(list, star).getText().toString());

		progressOf(list, star).performClick();
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent views the file at the row's own path.
		assertEquals(apk.getPath(), install.getData().getPath());

		// a second tap on the button within a second is ignored
		Thread.sleep(1100);
		// The 1100 ms wait outlasts that one-second guard, so this tap on the row whose file was
		// never written is handled. It only tells that the file is missing.
		progressOf(list, screen.findPositionByPackage("com.example.moon")).performClick();
		Screens.settle(100);
		assertEquals(screen.getString(R.string.filenotfound_redownload), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDownloadsProgressShowsOnItsOwnRowInAScrolledList() throws Exception {
		// Adds thirty rows, with the one looked for far down, so setSelection has to move the list
		// before it is laid out.
		for (int i = 0; i < 30; i++) {
			add("com.example.game" + i, "Game " + i, new File(apk.getParent(), "game" + i + ".apk").getPath(), "1");
		}
		DownloadGameActivity screen = Robolectric.buildActivity(DownloadGameActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.gamelist);
		int game = screen.findPositionByPackage("com.example.game20");
		list.setSelection(game);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);

		screen.downloadCallback.updateProgress(18, "com.example.game20", 500);
		// The child index is the list position minus the first visible position, e.g. 20 shown
		// first is child 0. A progress of 500 must read 50% on that row.
		View row = list.getChildAt(game - list.getFirstVisiblePosition());
		assertEquals("50%", ((TextView) row.findViewById(R.id.progress)).getText().toString());
	}
}
