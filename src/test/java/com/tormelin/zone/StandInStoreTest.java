/*
 * Runs the whole store against StandInServer's catalogue. Helpers start the server and the main
 * screen, open the store tab and walk to a book's detail page; each test then clicks and waits on
 * what the screen shows or on which requests the server received. The main screen is an
 * ActivityGroup, so screens shown inside a tab are reached through its current activity. New
 * screens are taken from Robolectric's record of started intents and opened with Screens.open.
 * Files and the shelf persist across the tests of one run, so tests that write them put things
 * back at the end.
 */
package com.tormelin.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.comic.NewComicActivity;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.VoicePlayerManager;
import com.tormelin.server.StandInServer;
import com.tormelin.zone.style.ZoneConfig;
import com.tormelin.zone.style.StyleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * The store from the README's start, served by the stand-in server from its catalogue: the tabs,
 * a book's detail, its chapters, search, a download, the comic and the audio book; the store
 * configuration that the phone holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInStoreTest {
	/**
	 * Started anew by store() or by the configuration test, and read by the comic test to inspect
	 * the requests it received.
	 */
	private StandInServer server;

	/** The start, then the store tab, once it shows the catalogue's first book. */
	private ActivityGroup store() {
		// The server is started before the main screen so that the store's first request finds it
		// answering.
		server = StandInServer.start();
		ActivityGroup home = (ActivityGroup) Screens.start();
		assertTrue(ZoneScreens.click(window(home), home.getString(R.string.pad_text_shop)));
		// The wait ends once the first book's title appears as a whole line, or fails after 15
		// seconds, so callers never get a half-loaded store.
		assertTrue(ZoneScreens.until(() -> Screens.text(window(home)).contains("The Salt Road\n"), 15000));
		return home;
	}

	/** The store, then the detail page of the book that its first tab shows. */
	private ActivityGroup novelDetail() {
		ActivityGroup home = store();
		assertTrue(ZoneScreens.click(window(home), "The Salt Road"));
		// A detail page is recognised by its Contents row in a shown list, not by the book's
		// title, which the store page shows too.
		assertTrue(ZoneScreens.until(() -> row(window(home), "Contents") != null, 15000));
		return home;
	}

	/** The store, then the detail page of a book of the Publishing tab. */
	private ActivityGroup publishedDetail(String title) {
		ActivityGroup home = store();
		assertTrue(ZoneScreens.click(window(home), "Publishing"));
		assertTrue(ZoneScreens.until(() -> row(window(home), title) != null, 15000));
		// The pauses let the tab's list, and then the detail page, finish laying out. The row is
		// looked up again for the click rather than reused from the wait.
		Screens.settle(1000);
		row(window(home), title).performClick();
		assertTrue(ZoneScreens.until(() -> row(window(home), "Contents") != null, 15000));
		Screens.settle(1000);
		return home;
	}

	private static View window(ActivityGroup home) {
		return home.getWindow().getDecorView();
	}

	/** The row of a shown list under a view that shows a line, made by the list's adapter, or null. */
	private static View row(View view, String text) {
		// Only lists that are shown count, so a list in a hidden tab never matches. Each row is
		// built anew by the adapter, so rows scrolled off screen are found as well.
		if (view instanceof ListView && view.isShown()) {
			ListAdapter adapter = ((ListView) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View row = adapter.getView(i, null, (ListView) view);
				// The trailing newline ties the match to the end of a line of Screens.text. For
				// example, "Contents" does not match a line that goes on past it.
				if (row != null && Screens.text(row).contains(text + "\n")) {
					return row;
				}
			}
		}
		// Every child is searched depth first, including those of a list that had no match, and
		// the first match found is returned.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View row = row(((ViewGroup) view).getChildAt(i), text);
				if (row != null) {
					return row;
				}
			}
		}
		return null;
	}

	/** Opens the screen that the main screen or its current tab started; null when none. */
	private static Activity next(ActivityGroup home) {
		// The tab's current activity is asked first because a screen inside a tab starts
		// activities itself. getNextStartedActivity removes the intent it returns, so each started
		// screen is opened once.
		for (Activity from : new Activity[] {home.getCurrentActivity(), home}) {
			Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
			if (intent != null) {
				return Screens.open(intent);
			}
		}
		return null;
	}

	@Test
	public void theStoreShowsTheCatalogueAndABooksDetail() {
		ActivityGroup home = store();
		String shown = Screens.text(window(home));
		// Night Harbour sits on the Publishing tab, so its absence shows that only the first tab's
		// books are on screen.
		assertTrue(shown, shown.contains("Boys\n") && !shown.contains("Night Harbour\n"));

		assertTrue(ZoneScreens.click(window(home), "The Salt Road"));
		assertTrue(ZoneScreens.until(() -> row(window(home), "Contents") != null, 15000));
		shown = Screens.text(window(home));
		assertTrue(shown, shown.contains("Mara Quill - A caravan guard crosses the salt flats"));
	}

	@Test
	public void featuredShowsItsBooksAgainAfterGoingRoundTheTabs() {
		ActivityGroup home = store();
		// Each click is followed by a pause, so every page is selected and loaded in turn before
		// the return to Featured.
		for (String tab : new String[] {"Boys", "Girls", "Publishing", "Featured"}) {
			assertTrue(ZoneScreens.click(window(home), tab));
			Screens.settle(1000);
		}
		// of Featured and the Boys page beside it, Featured alone holds this book
		assertTrue(Screens.text(window(home)), ZoneScreens.until(() -> Screens.text(window(home)).contains("Lanterns of Vey\n"), 15000));
	}

	@Test
	public void theStoreFollowsTheConfigurationOnThePhone() throws Exception {
		// where the stand-in points the store when another program holds its port: here the same server, under /apj
		server = StandInServer.start();
		// The local path is the configuration the store reads on the phone. When it does not exist
		// yet, the bundled asset's bytes are the starting point, and they are also what the
		// finally block writes back.
		File config = new File(ZoneConfig.getLocalConfigPath());
		byte[] bytes = config.exists() ? Files.readAllBytes(config.toPath())
				: RuntimeEnvironment.getApplication().getAssets().open(ZoneConfig.CONFIG_FILE_NAME).readAllBytes();
		config.getParentFile().mkdirs();
		// ISO-8859-1 maps every byte to one character and back again, so only the "/api?"
		// occurrences change and every other byte is kept exactly.
		Files.write(config.toPath(), new String(bytes, StandardCharsets.ISO_8859_1).replace("/api?", "/apj?").getBytes(StandardCharsets.ISO_8859_1));
		try {
			ActivityGroup home = (ActivityGroup) Screens.start();
			assertTrue(ZoneScreens.click(window(home), home.getString(R.string.pad_text_shop)));
			assertTrue(ZoneScreens.until(() -> Screens.text(window(home)).contains("The Salt Road\n"), 15000));
			// The recorded requests prove that the featured page was fetched through the rewritten
			// /apj path, not just that the title appeared.
			assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/apj") && "featured".equals(r.param("page"))));
		} finally {
			// the phone's storage outlives a test in this run: the next ones start from the bundled configuration
			Files.write(config.toPath(), bytes);
		}
	}

	@Test
	public void aFreeChapterOpensFromTheChapterList() throws Exception {
		ActivityGroup home = novelDetail();
		row(window(home), "Contents").performClick();
		Screens.settle(1000);
		// The Contents row opens the chapter list as a new activity, which is taken from the
		// started intents after the pause.
		Activity list = next(home);
		assertTrue(ZoneScreens.until(() -> Screens.text(list.getWindow().getDecorView()).contains("The Letter\n"), 15000));

		ListView chapters = ZoneScreens.find(list.getWindow().getDecorView(), ListView.class);
		// Every chapter row is built and searched for "The Flats". performItemClick passes the
		// index as both position and id.
		for (int i = 0; i < chapters.getCount(); i++) {
			if (Screens.text(chapters.getAdapter().getView(i, null, chapters)).contains("The Flats\n")) {
				chapters.performItemClick(null, i, i);
			}
		}
		// The reader starts only after the chapter has been fetched. Peeking leaves the intent in
		// place for Screens.next to open.
		assertTrue(ZoneScreens.until(() -> Shadows.shadowOf(list).peekNextStartedActivity() != null, 15000));
		Activity reader = Screens.next(list);
		assertEquals(TextViewerActivity.class, reader.getClass());
		String path = reader.getIntent().getStringExtra("absolutePath");
		// The reader receives the chapter as a file path in absolutePath, and reading that file as
		// UTF-8 checks the text that was saved.
		assertTrue(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8).contains("The salt flats were white"));
	}

	@Test
	public void searchFindsTheBooksWhoseTitleHoldsTheWord() {
		ActivityGroup home = store();
		assertTrue(ZoneScreens.click(window(home), home.getString(R.string.menu_search_text)));
		Screens.settle(500);
		Activity search = next(home);
		EditText input = search.findViewById(R.id.search_input);
		input.setText("lantern");
		search.findViewById(R.id.search_button).performClick();
		View results = search.findViewById(R.id.search_result);
		// "lantern" finds Lanterns of Vey despite the capital letter and the plural, while The
		// Salt Road stays out of the results.
		assertTrue(ZoneScreens.until(() -> row(results, "Lanterns of Vey") != null, 15000));
		assertEquals(null, row(results, "The Salt Road"));

		input.setText("dragon");
		search.findViewById(R.id.search_button).performClick();
		// A second search replaces the results in the same view, so the wait ends when the earlier
		// match is gone.
		assertTrue(ZoneScreens.until(() -> row(results, "Lanterns of Vey") == null, 15000));
	}

	@Test
	public void aBookDownloadsFromItsDetailPageOnce() throws Exception {
		ActivityGroup home = novelDetail();
		row(window(home), "Download").performClick();
		Screens.settle(1000);
		Activity panel = next(home);
		panel.findViewById(R.id.download_button).performClick();
		// The book is saved in the download folder under its title, with a .txt extension.
		File book = new File(StoragePaths.resolvePath("/download/The Salt Road.txt"));
		// The book having content and no .temp file beside it marks the download as finished, so
		// the read below sees the whole text.
		assertTrue(ZoneScreens.until(() -> book.length() > 0 && !new File(book.getPath() + ".temp").exists(), 15000));
		String text = new String(Files.readAllBytes(book.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("The salt flats were white") && !text.contains("addressed to her"));

		// Back closes the download panel and returns to the detail page, so its Download row can
		// be clicked again.
		panel.onBackPressed();
		Screens.settle(2000);
		// the download is done: a second one asks first, the file being there
		row(window(home), "Download").performClick();
		Screens.settle(500);
		String asked = Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(asked, asked.contains(home.getString(R.string.download_fileexit_label)));
		assertEquals(home.getString(R.string.batch_buy_all_has_download), ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().dismiss();
		// The shelf tab, once current, must list the downloaded book before the cleanup below
		// removes it.
		assertTrue(ZoneScreens.click(window(home), home.getString(R.string.label_bookcase)));
		assertTrue(ZoneScreens.until(() -> home.getCurrentActivity() instanceof BookShelfActivity
				&& Screens.text(home.getCurrentActivity().getWindow().getDecorView()).contains("The Salt Road"), 15000));
		// the phone's storage and the shelf outlive a test in this run: the next ones start without the book
		BookshelfDb.removeBook(book.getPath(), true);
		book.delete();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the page is decoded into a bitmap, whose pixels legacy graphics can't hold
	@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen, where a page is a picture
	public void theComicOpensOnItsFirstChapterAndGoesOnIntoTheSecond() {
		ActivityGroup home = publishedDetail("Paper Fox");
		// The comic's row on its own detail page is what starts the comic reader.
		row(((StyleActivity) home.getCurrentActivity()).getRootView(), "Paper Fox").performClick();
		Screens.settle(1000);
		Activity reader = next(home);
		assertEquals(NewComicActivity.class, reader.getClass());
		// The chapter request is sent after the reader opens, so the test waits for action 20022
		// to arrive before reading its ChapterId.
		assertTrue(ZoneScreens.until(() -> server.request(20022) != null, 15000));
		assertEquals("200101", server.request(20022).param("ChapterId"));
		// its first page, a picture of one colour, shows in the middle of the screen
		View screen = reader.getWindow().getDecorView();
		// Masking the expected colour the same way makes the comparison exact. 200, 80 and 40 are
		// 0xC8, 0x50 and 0x28, which keep all their bits under 0xF8, 0xFC and 0xF8. The mask also
		// drops alpha.
		assertTrue(ZoneScreens.until(() -> drawn(screen) == (Color.rgb(200, 80, 40) & 0xf8fcf8), 15000));

		// the pages scroll up, past the first chapter's two into the second's, swiped again while its pages come (late on a busy machine)
		BooleanSupplier second = () -> Screens.text(screen).contains("The Window\n")
				&& server.requests().stream().anyMatch(r -> r.path.equals("/files/2001/2-2.png"));
		// Loops until the second chapter's title shows and its page 2-2.png has been requested,
		// for at most 60 seconds of wall time. Each round is one swipe followed by 1.5 seconds of
		// settling.
		for (long end = System.currentTimeMillis() + 60000; !second.getAsBoolean() && System.currentTimeMillis() < end;) {
			long now = SystemClock.uptimeMillis();
			int x = screen.getWidth() / 2, h = screen.getHeight();
			for (int step = 0; step <= 10; step++) {
				int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
				// Eleven events, 20 ms apart, go from 17/20 of the height up to 3/20. At step 5
				// the position is 17 - 70/10 = 10/20, the middle. Each swipe therefore drags the
				// pages upward by 70% of the screen.
				screen.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, action, x, h * (17 - step * 14 / 10) / 20, 0));
			}
			Screens.settle(1500);
		}
		assertTrue(Screens.text(screen), second.getAsBoolean());
	}

	/** The colour that a view draws at its middle, in the 16 bits that the comic reader keeps of a page. */
	private static int drawn(View view) {
		// A view that is not laid out yet has no size to draw into, so it reports colour 0, which
		// never equals the expected masked colour.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return 0;
		}
		// Drawing the whole view into an ARGB_8888 bitmap and reading its centre pixel gives what
		// the screen shows there.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2) & 0xf8fcf8;
	}

	@Test
	public void theAudioBookShowsItsChaptersAndPlays() {
		// Every media source reports a 1000 ms duration and no preparation delay, so the player
		// can prepare and start without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityGroup home = publishedDetail("Night Harbour");
		row(((StyleActivity) home.getCurrentActivity()).getRootView(), "Night Harbour").performClick();
		Screens.settle(1000);
		Activity player = next(home);
		assertEquals(RealVoiceActivity.class, player.getClass());
		// The audio book's chapter list has loaded once The Last Ferry shows, and the pause lets
		// the screen finish before the play button is clicked.
		assertTrue(ZoneScreens.until(() -> Screens.text(player.getWindow().getDecorView()).contains("The Last Ferry\n"), 15000));
		Screens.settle(1500);
		player.findViewById(R.id.start).performClick();
		Screens.settle(500);
		// off Wi-Fi the player asks first, once
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.isShowing()).count());
		// Choosing continue_listener in that dialog lets playback begin, and the shared
		// VoicePlayerManager then reports it as playing.
		assertTrue(ZoneScreens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), player.getString(R.string.continue_listener)));
		assertTrue(ZoneScreens.until(() -> VoicePlayerManager.get() != null && VoicePlayerManager.get().isPlaying(), 15000));
	}
}
