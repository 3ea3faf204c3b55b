/*
 * Opens ROChapterActivity on a catalogue of one paid chapter served by StandInServer. It follows
 * the batch-buy results in two ways: through real clicks and purchase answers, and by feeding
 * ResultMessage values straight to the activity's ndOnlineListener. Code 10011 opens the recharge
 * popup with the amount. Code 10003 starts UserLoginActivity. Any other code shows its message as
 * a toast. A bought chapter is unpacked and opened in the reader. Cancelling or an unpaid answer
 * must also cancel the download timer. Sessions set here are cleared after each test.
 */
package com.tormelin.zone.novelzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.PopupWindow;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ResultMessage;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TimerTask;

/**
 * Batch buying from the chapter list: what a purchase answers decides what follows. Unpaid asks to
 * recharge, an ended session asks to sign in, anything else is shown as the purchase error. A paid chapter that is
 * clicked is bought through the payment flow; once bought, its file is fetched and opens in the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterPurchaseTest {
	@After
	public void signOut() {
		ReflectionHelpers.setStaticField(UserSessionManager.class, "currentSession", null);
	}

	/** The chapter list of a book with one paid chapter, as the server lists it. */
	private static ROChapterActivity open() {
		// Empty buy format and purchase address. The listener tests below feed results directly
		// and never click the chapter.
		return open(StandInServer.start(), "", "");
	}

	/** The same list, with the catalogue's buy message format and its address for paid chapters. */
	private static ROChapterActivity open(StandInServer server, String buyFormat, String vipUrl) {
		// One paid chapter, "001 The Dragon". The positional values must match the order the app
		// reads a catalogue row in.
		Reply chapter = new Reply().s("c1").s("001 The Dragon").s("1").s("https://localhost/c/c1").s("10").s("c1").s("10")
				.s("The Dragon_10").s("").i(95).i(0).i(0);
		// The buy format is used for the confirmation text; for example "Buy {0} for {1} coins?"
		// becomes "Buy The Dragon for 10 coins?". The purchase address is where a confirmed
		// purchase is posted.
		server.answer(1007, Reply.ok(new Reply().s(buyFormat).s("Contents").s("").s(vipUrl).s("0").i(1).record(chapter)
				.i(1).record(new Reply().i(1).i(1).i(100).i(1)).s("1").s("0")).bytes());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ROChapterActivity.class);
		// No book name is passed, so the downloaded file's folder is named after the book id b44,
		// as checked later.
		intent.putExtra("bookid", "b44").putExtra("siteid", "s1");
		ROChapterActivity list = (ROChapterActivity) Screens.open(intent);
		// Returns only once the single row is listed, so callers can click row 0 at once.
		assertTrue(ZoneScreens.until(() -> list.listView.getCount() == 1, 10000));
		return list;
	}

	/** The list of a reader signed in with no coins: a purchase answers "Not enough coins". */
	private static ROChapterActivity openSignedInWithNoCoins(StandInServer server) {
		// Every purchase made through this server answers 10011 with "Not enough coins", whatever
		// is asked for.
		server.answer(20002, Reply.head(10011, "Not enough coins").bytes());
		UserInfo2 reader = new UserInfo2();
		reader.setUserId(5L);
		// A session with user id 5 counts as signed in; signOut clears it after the test.
		UserSessionManager.setCurrentSession(reader);
		return open(server, "Buy {0} for {1} coins?", server.url("/vip?ActionID=20002"));
	}

	@Test
	public void aClickedPaidChapterIsConfirmedThenBoughtAtTheCataloguesAddressAndUnpaidAsksToRecharge() {
		StandInServer server = StandInServer.start();
		ROChapterActivity list = openSignedInWithNoCoins(server);

		// Clicking the paid row asks for confirmation before anything is bought.
		list.listView.performItemClick(list.listView, 0, 0);
		assertTrue(ZoneScreens.until(() -> ShadowDialog.getLatestDialog() != null, 10000));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(Screens.text(confirm.getWindow().getDecorView()).contains("Buy The Dragon for 10 coins?"));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		assertTrue(ZoneScreens.until(() -> server.request(20002) != null, 10000));
		StandInServer.Request bought = server.request(20002);
		// The purchase goes to the catalogue's address, /vip, with the book id and the clicked
		// chapter's key.
		assertEquals("/vip", bought.path);
		assertEquals("b44", bought.param("BookId"));
		assertEquals(list.chapters[0].getChapterKey(), bought.param("ChapterId"));
		// The 10011 answer is shown as the recharge popup, not as a toast.
		assertTrue(ZoneScreens.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10000));
		assertTrue(Screens.text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("Not enough coins\n"));
	}

	@Test
	public void aPurchaseCancelledOrUnpaidLeavesTheListOpenWithNoTimeoutPending() {
		StandInServer server = StandInServer.start();
		ROChapterActivity list = openSignedInWithNoCoins(server);

		list.listView.performItemClick(list.listView, 0, 0);
		assertTrue(ZoneScreens.until(() -> ShadowDialog.getLatestDialog() != null, 10000));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The first round cancels the confirmation; the second round confirms but the purchase is
		// unpaid. Both must stop loading and cancel the timer.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(ZoneScreens.until(() -> !list.loading, 10000));
		assertTrue(timeoutDropped(list));

		list.listView.performItemClick(list.listView, 0, 0);
		// Waiting for a dialog other than the cancelled one makes sure the second click really
		// opened a new confirmation.
		assertTrue(ZoneScreens.until(() -> ShadowDialog.getLatestDialog() != confirm, 10000));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(ZoneScreens.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10000));
		// Closing the recharge popup is the last step; the list must stay open after it.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.close).performClick();
		assertTrue(ZoneScreens.until(() -> !list.loading, 10000));
		assertTrue(timeoutDropped(list));
		assertTrue(!list.isFinishing());
	}

	/** Whether the chapter's download timeout (30 s, on a timer of its own) can no longer fire: a cancelled timer takes no task. */
	private static boolean timeoutDropped(ROChapterActivity list) {
		// java.util.Timer throws IllegalStateException when a task is scheduled on a cancelled
		// timer. So a successful schedule means the timer is still live. In that case the no-op
		// task does nothing when it fires after 60 s.
		try {
			list.downloadTimer.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 60000);
			return false;
		} catch (IllegalStateException cancelled) {
			return true;
		}
	}

	@Test
	public void aBoughtChapterIsFetchedAndOpensInTheReader() throws Exception {
		StandInServer server = StandInServer.start();
		// The zip the purchase answer points at holds c1.txt with the text checked at the end.
		server.answer("/c1.zip", ZoneScreens.zip("c1.txt", "The dragon woke."));
		// Code 10000 with a message: the purchase succeeded, and the message must be passed on as
		// returnMsg.
		server.answer(20002, Reply.response(10000, "Enjoy the chapter", new Reply().s(server.url("/c1.zip")).s("").i(6).s("").i(0)
				.s("").s("").i(90).i(0).i(0)).bytes());
		UserInfo2 reader = new UserInfo2();
		reader.setUserId(5L);
		UserSessionManager.setCurrentSession(reader);
		ROChapterActivity list = open(server, "Buy {0} for {1} coins?", server.url("/vip?ActionID=20002"));

		list.listView.performItemClick(list.listView, 0, 0);
		assertTrue(ZoneScreens.until(() -> ShadowDialog.getLatestDialog() != null, 10000));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The success dialog must be showing and carry payment_seccuss; only its positive button
		// goes on to the download.
		assertTrue(ZoneScreens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(list.getString(R.string.payment_seccuss)), 10000));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		assertTrue(ZoneScreens.until(() -> shadowOf(list).peekNextStartedActivity() != null, 10000));
		Intent read = shadowOf(list).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), read.getComponent().getClassName());
		String path = read.getStringExtra("absolutePath");
		// Without a book name, the folder is the book id. The file is the chapter name plus .txt.
		assertTrue(path, path.endsWith("/download/b44/001 The Dragon.txt"));
		assertEquals("The dragon woke.", new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		assertEquals("Enjoy the chapter", read.getStringExtra("returnMsg"));
	}

	private static void answer(ROChapterActivity list, ResultMessage result) {
		// Calls the listener directly, skipping the network. The 300 ms settle lets the resulting
		// popup, toast or activity start appear.
		list.ndOnlineListener.onResult(result);
		Screens.settle(300);
	}

	@Test
	public void anUnpaidPurchaseAsksToRecharge() {
		ROChapterActivity list = open();
		ResultMessage unpaid = new ResultMessage(10011, "", "Not enough coins");
		// The amount of 30 must appear in the recharge popup as "30 ".
		unpaid.amount = 30;
		answer(list, unpaid);

		PopupWindow recharge = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(recharge != null && recharge.isShowing());
		String shown = Screens.text(recharge.getContentView());
		assertTrue(shown, shown.contains("Not enough coins\n") && shown.contains("30 \n"));
	}

	@Test
	public void anEndedSessionAsksToSignIn() {
		ROChapterActivity list = open();
		// Code 10003, with no message, stands for an ended session and leads only to the sign-in
		// screen.
		answer(list, new ResultMessage(10003));

		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void otherAnswersAreShownAsThePurchaseError() {
		ROChapterActivity list = open();
		answer(list, new ResultMessage(10005, "", "Chapter is off sale"));

		assertEquals("Chapter is off sale", ShadowToast.getTextOfLatestToast());
		// An error shown as a toast must not also open the recharge popup.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}
}
