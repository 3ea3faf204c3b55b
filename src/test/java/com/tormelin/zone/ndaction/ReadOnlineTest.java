/*
 * Drives the readonline action through NdActionRouter against a freshly started StandInServer and
 * checks what reaches TextViewerActivity. A free chapter is fetched, unpacked under download and
 * opened. A history entry's link and place are carried into the reader. A paid chapter is bought
 * through a confirm dialog and a success dialog before it opens. Tapping an unbought paid chapter
 * while offline ends in a download-failed toast. Tests that set a session depend on signOut
 * clearing the static session after each test, so every test starts signed out.
 */
package com.tormelin.zone.ndaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Reading a chapter online: "ndaction:readonline(book address,chapter)" fetches a free chapter's zip and opens it. */
@RunWith(RobolectricTestRunner.class)
public class ReadOnlineTest {
	@After
	public void signOut() {
		// The session is a static field, so it is cleared by reflection; without this, the reader
		// with id 5 set in one test would still be signed in during the next.
		ReflectionHelpers.setStaticField(UserSessionManager.class, "currentSession", null);
	}

	@Test
	public void aFreeChapterIsDownloadedUnpackedAndOpenedInTheReader() throws Exception {
		StandInServer server = StandInServer.start();
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();

		// The trailing ",0" is the chapter argument. The test only needs navigateUrl to return
		// true here, because the download and the start of the reader happen later, which is why
		// the next step polls.
		assertTrue(NdActionRouter.create(page).navigateUrl(
				"ndaction:readonline(" + server.url("/book?x=1&bookid=1001&bookname=Tales&siteid=s1") + ",0)", false));

		// The fetch and unpack finish asynchronously, so the test polls for up to 10 s for a
		// started activity rather than checking at once.
		assertTrue(ZoneScreens.until(() -> shadowOf(page).peekNextStartedActivity() != null, 10000));
		// getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at,
		// so it is read exactly once.
		Intent read = shadowOf(page).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("1001", read.getStringExtra("bookID"));
		String path = read.getStringExtra("absolutePath");
		// The file lands under download, in a folder named after the bookname parameter, and is
		// named after the chapter's listed name plus .txt. For example, Tales and "001 The Flats"
		// give ".../download/Tales/001 The Flats.txt". The name and the text come from the
		// server's default answers for book 1001, since no answer is set here.
		assertTrue(path, path.endsWith("/download/Tales/001 The Flats.txt"));
		assertTrue(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8).startsWith("The salt flats were white"));
	}

	@Test
	public void readingOnFromHistoryDownloadsTheChapterAndKeepsTheLinkAndThePlace() {
		StandInServer server = StandInServer.start();
		// Unlike the first test, this address has no chapter argument. The same string is stored
		// as the history entry's author and must come back unchanged as the reader's
		// key_primeval_url extra.
		String read = "ndaction:readonline(" + server.url("/book?x=1&bookid=1001&bookname=Tides&siteid=s1") + ")";
		FavoriteItem history = new FavoriteItem();
		// Nothing in the test creates this file, so the reader can only be opened after the
		// chapter is downloaded again.
		history.setFilePath("/download/Tides/gone.txt");
		history.setBookId("1001");
		history.setAuthor(read);
		// The modified time 12 must reach the reader as its location extra. The default of 0 in
		// getLongExtra below would show the value was lost.
		history.setModifiedTime(12L);
		// The history is saved before the router runs, so the lookup made for this book id finds
		// it.
		DatabaseManager.getReaderCache().saveHistory(history);
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();

		assertTrue(NdActionRouter.create(page).navigateUrl(read, false));

		assertTrue(ZoneScreens.until(() -> shadowOf(page).peekNextStartedActivity() != null, 10000));
		Intent reader = shadowOf(page).getNextStartedActivity();
		assertEquals(read, reader.getStringExtra("key_primeval_url"));
		assertEquals(12L, reader.getLongExtra("location", 0));
	}

	@Test
	public void aPaidChapterIsBoughtFirstThenOpensWithTheServersMessage() throws Exception {
		StandInServer server = StandInServer.start();
		// Serves a zip holding c2.txt, whose text is compared byte for byte at the end.
		server.answer("/c2.zip", ZoneScreens.zip("c2.txt", "The price was paid."));
		// A single catalogue row for the paid chapter. The values are positional and must stay in
		// the order the app reads them.
		Reply chapter = new Reply().s("c2").s("002 Toll").s("1").s("/c2.zip").s("10").s("c2").s("10")
				.s("Toll_10").s("").i(96).i(0).i(0);
		// The catalogue answer carries the buy message format with its {0} and {1} placeholders,
		// and the purchase address. Confirming therefore posts to /vip with ActionID 20002.
		server.answer(1007, Reply.ok(new Reply().s("Buy {0} for {1} coins?").s("Contents").s("").s(server.url("/vip?ActionID=20002"))
				.s("0").i(1).record(chapter).i(1).record(new Reply().i(1).i(1).i(100).i(1)).s("1").s("0")).bytes());
		// The purchase answer has code 10000 and the message "Enjoy the chapter", which must
		// reappear as the reader's returnMsg extra. Its first field is the address of the zip
		// served above.
		server.answer(20002, Reply.response(10000, "Enjoy the chapter", new Reply().s(server.url("/c2.zip")).s("").i(6).s("").i(0)
				.s("").s("").i(90).i(0).i(0)).bytes());
		UserInfo2 reader = new UserInfo2();
		reader.setUserId(5L);
		// Buying needs a signed-in reader. Any user id works here, and signOut clears the session
		// afterwards.
		UserSessionManager.setCurrentSession(reader);
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();

		assertTrue(NdActionRouter.create(page).navigateUrl(
				"ndaction:readonline(" + server.url("/book?x=1&bookid=b56&bookname=Tolls&siteid=s1") + ",0)", false));
		// The first dialog is the buy confirmation. Its positive button starts the purchase.
		assertTrue(ZoneScreens.until(() -> ShadowDialog.getLatestDialog() != null, 10000));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The condition checks that a dialog is showing and that its text contains
		// payment_seccuss. Without the text check, the confirmation dialog could still count as
		// the latest dialog.
		assertTrue(ZoneScreens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(page.getString(R.string.payment_seccuss)), 10000));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Starting the reader only after the success dialog is dismissed is what this wait checks.
		assertTrue(ZoneScreens.until(() -> shadowOf(page).peekNextStartedActivity() != null, 10000));

		Intent read = shadowOf(page).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("Enjoy the chapter", read.getStringExtra("returnMsg"));
		// An exact match proves the zip named in the purchase answer, not some other file, was
		// unpacked.
		assertEquals("The price was paid.", new String(Files.readAllBytes(Paths.get(read.getStringExtra("absolutePath"))),
				StandardCharsets.UTF_8));
	}

	@Test
	public void aPaidChapterNotYetBoughtOfflineSaysTheDownloadFailed() {
		StandInServer server = StandInServer.start();
		Reply chapter = new Reply().s("c3").s("003 Fee").s("1").s("/c3.zip").s("10").s("c3").s("10")
				.s("Fee_10").s("").i(97).i(0).i(0);
		// An empty buy format and an empty purchase address: this catalogue offers nothing to buy
		// online.
		server.answer(1007, Reply.ok(new Reply().s("").s("Contents").s("").s("").s("0").i(1).record(chapter)
				.i(1).record(new Reply().i(1).i(1).i(100).i(1)).s("1").s("0")).bytes());
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		String read = "ndaction:readonline(" + server.url("/book?x=1&bookid=b57&bookname=Fees&siteid=s1") + ",0)";
		// Flag 1 only fetches the catalogue (it is kept for offline use), it opens nothing.
		assertTrue(NdActionRouter.create(page).navigateUrlWithType(read, 1, false));
		// The first call's catalogue request must have reached the server before the network is
		// taken away.
		assertTrue(ZoneScreens.until(() -> server.request(1007) != null, 10000));
		// Gives the catalogue answer time to be stored for offline use before the network drops.
		Screens.settle(1000);
		// A null active network makes the device look offline for the second call.
		shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		assertTrue(NdActionRouter.create(page).navigateUrl(read, false));

		// Offline, with the chapter still unbought, the only expected outcome is this toast. No
		// reader is started.
		assertTrue(ZoneScreens.until(() -> page.getString(R.string.toast_msg_download_index_fail).equals(ShadowToast.getTextOfLatestToast()), 10000));
	}
}
