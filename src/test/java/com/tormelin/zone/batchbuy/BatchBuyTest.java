/*
 * Each test starts StandInServer with answers for the chapter list request 1007, the pack list
 * 10111 and the purchase steps. It then signs a reader in and calls pickPack, which ends once the
 * price check request arrives. The answers chain: the pack's reply holds the address of the 20004
 * check, whose reply holds the address of the 20003 purchase, whose reply points at the chapter
 * zip. The @After method clears the session and the purchase manager so the next test starts
 * signed out.
 */
package com.tormelin.zone.batchbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Batch buying from the chapter list: a signed-in reader picks a pack; its price is checked (20004), the pack is
 * bought (20003) and the bought chapters are fetched and unpacked into the book's download folder.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchBuyTest {
	@After
	public void signOut() {
		// The session is static and outlives the test, so it is reset by reflection.
		ReflectionHelpers.setStaticField(UserSessionManager.class, "currentSession", null);
		PurchaseManager.release();
	}

	/** Signs a reader in, opens the chapter list of a book with one paid chapter, and picks its one pack. */
	private static void pickPack(StandInServer server) {
		// One chapter, c1, titled 001 The Pack. That title later names the downloaded file.
		Reply chapter = new Reply().s("c1").s("001 The Pack").s("1").s("https://localhost/c/c1").s("10").s("c1").s("10")
				.s("The Pack_10").s("").i(95).i(0).i(0);
		server.answer(1007, Reply.ok(new Reply().s("").s("Contents").s("").s("").s("0").i(1).record(chapter)
				.i(1).record(new Reply().i(1).i(1).i(100).i(1)).s("1").s("0")).bytes());
		// The pack list has one pack, p10 for 10 chapters. Its check address carries typevalue=10,
		// which is what the 20004 request is asserted to send.
		server.answer(10111, Reply.ok(new Reply().s("10111").s("").i(0).i(1)
				.record(new Reply().s("p10").s("10 chapters").s("10").s("").s(server.url("/check?ActionID=20004&typevalue=10")))
				.i(0).i(100).b(false)).bytes());
		UserInfo2 reader = new UserInfo2();
		reader.setUserId(5L);
		UserSessionManager.setCurrentSession(reader);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ROChapterActivity.class);
		intent.putExtra("bookid", "b46").putExtra("siteid", "s1");
		ROChapterActivity list = (ROChapterActivity) Screens.open(intent);
		// The chapter list's request must have been answered before the pack button is used.
		assertTrue(ZoneScreens.until(() -> server.request(1007) != null, 10000));
		Screens.settle(500);

		// right_view2 opens the pack popup. The view one gets a tag once the packs are filled in,
		// so it is clicked only after that.
		list.findViewById(R.id.right_view2).performClick();
		assertTrue(ZoneScreens.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10000));
		View packs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(ZoneScreens.until(() -> packs.findViewById(R.id.one).getTag() != null, 10000));
		packs.findViewById(R.id.one).performClick();
		// comfire confirms the chosen pack and sends the price check.
		packs.findViewById(R.id.comfire).performClick();
		assertTrue(ZoneScreens.until(() -> server.request(20004) != null, 10000));
		assertEquals("10", server.request(20004).param("typevalue"));
		assertEquals("b46", server.request(20004).param("BookId"));
	}

	@Test
	public void aPickedPackIsCheckedBoughtAndItsChaptersFetched() throws Exception {
		StandInServer server = StandInServer.start();
		server.answer("/c1.zip", ZoneScreens.zip("c1.txt", "The dragon woke."));
		// The price check answers with the 20003 purchase address for b46.
		server.answer(20004, Reply.ok(new Reply().i(1).record(new Reply().s("").s(server.url("/buy?ActionID=20003&BookId=b46")).i(0))
				.s("").s("").i(100).i(0).i(0)).bytes());
		// The purchase answers with one bought chapter pointing at /c1.zip, which is served above
		// as a zip holding c1.txt.
		server.answer(20003, Reply.ok(new Reply().i(1).record(new Reply().s("b46_s1_95").s(server.url("/c1.zip")).i(0).s("").i(0))
				.i(1).s("").s("").i(90).i(0).i(0)).bytes());
		// The unpacked chapter lands in download/b46 under the chapter's title, and it must not
		// exist before the purchase.
		File bought = new File(StoragePaths.resolvePath("download/b46/001 The Pack.txt"));
		assertFalse(bought.exists());

		pickPack(server);

		assertTrue(ZoneScreens.until(bought::exists, 10000));
		assertEquals("b46", server.request(20003).param("BookId"));
		// The intent's siteid extra reaches the chapter list request as SiteId.
		assertEquals("s1", server.request(1007).param("SiteId"));
		assertEquals("The dragon woke.", new String(Files.readAllBytes(bought.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void anUnpaidPackAsksToRechargeAndBuysNothing() {
		StandInServer server = StandInServer.start();
		// The check is answered with an error response, code 10011, carrying the message that the
		// popup must show. Because the check fails, the purchase request 20003 is never sent.
		server.answer(20004, Reply.response(10011, "Not enough coins", new Reply().i(0).s("").s("").i(5).i(0).i(95)).bytes());

		pickPack(server);

		assertTrue(ZoneScreens.until(() -> Screens.text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView()).contains("Not enough coins"), 10000));
		assertNull(server.request(20003));
	}
}
