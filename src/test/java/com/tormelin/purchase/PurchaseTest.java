/*
 * Calls PurchaseManager.fetchChapter and isChapterPurchased against StandInServer, which serves
 * chapter zips by path and answers numbered requests with replies built by Reply. setUp points the
 * catalog's normalBaseUrl at the server, starts PayServer, signs out and empties the book's
 * download folder. Each test then signs a reader in or leaves it out and sets only the replies it
 * needs. A ready chapter's unpacked file path comes back through getBookTitle, and server.request
 * shows whether request 20002 was sent at all.
 */
package com.tormelin.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralmetix.PayServer;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.zone.novelzone.ChapterCatalog;
import com.tormelin.zone.novelzone.ChapterInfo;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A chapter made readable: a free one is downloaded and unpacked, a paid one is bought with coins first, and nothing is bought without a reader signed in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private StandInServer server;
	private ChapterCatalog book;
	private Activity activity;

	/**
	 * Builds a one-entry zip in memory; closing the ZipOutputStream at the end of the try writes
	 * the zip's closing directory, so the bytes are taken only after it.
	 */
	private static byte[] zip(String name, String text) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	private static ChapterInfo chapter(String key, int coins) {
		// The book id "b42" matches the folder setUp clears, and key + ".zip" matches the paths
		// the server answers; coins above zero mark the chapter as paid.
		ChapterInfo chapter = new ChapterInfo("b42", key, key, "Chapter " + key, coins, coins > 0, key + ".zip");
		chapter.setBookId("b42");
		chapter.setContentUrl("b42");
		return chapter;
	}

	private BuyItemInfo fetch(ChapterInfo chapter) {
		// A new manager per call, with the chapter as the only entry of the list.
		return new PurchaseManager(0).fetchChapter(activity, book, chapter, new ChapterInfo[] { chapter }, false, null);
	}

	@After
	public void signOut() {
		// The session is a static field, so without this a reader signed in by one test would
		// still be signed in for the next.
		ReflectionHelpers.setStaticField(UserSessionManager.class, "currentSession", null);
	}

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		// the recharge offered for too few coins asks the pay server
		PayServer.start();
		server.answer("/books/c1.zip", zip("c1.txt", "The first chapter."));
		// No answer is set for /books/c2.zip, so the paid text can only be had through the address
		// that the reply to request 20002 hands back.
		server.answer("/books/c2 paid.zip", zip("c2.txt", "The second chapter."));
		book = new ChapterCatalog();
		// the catalog's address of the chapter files
		ReflectionHelpers.setField(book, "normalBaseUrl", server.url("/books/"));
		activity = Robolectric.setupActivity(Activity.class);
		ReflectionHelpers.setStaticField(UserSessionManager.class, "currentSession", null);
		// no chapter of the book on this device yet
		File[] kept = new File(StoragePaths.resolvePath("/download/b42/")).listFiles();
		for (int i = 0; kept != null && i < kept.length; i++) {
			kept[i].delete();
		}
	}

	@Test
	public void aFreeChapterIsDownloadedAndUnpacked() throws Exception {
		BuyItemInfo item = fetch(chapter("c1", 0));
		assertEquals(PurchaseManager.STATUS_READY, item.getResultCode());
		assertEquals("The first chapter.", new String(Files.readAllBytes(new File(item.getBookTitle()).toPath()), StandardCharsets.UTF_8));
		// A free chapter is fetched without request 20002 ever being sent.
		assertNull(server.request(20002));
	}

	@Test
	public void aPaidChapterIsBoughtThenDownloadedAndOnlyWithAReader() throws Exception {
		ChapterInfo paid = chapter("c2", 5);
		// Without a session the fetch stops at NOT_LOGGED_IN, before request 20002 goes out.
		assertEquals(PurchaseManager.STATUS_NOT_LOGGED_IN, fetch(paid).getResultCode());
		assertNull(server.request(20002));

		UserInfo2 reader = new UserInfo2();
		reader.setUserId(5L);
		UserSessionManager.setCurrentSession(reader);
		server.answer(20005, Reply.ok(new Reply().i(0)).bytes());
		// The reply's first string is the paid zip's address, and the text checked below can come
		// only from there.
		server.answer(20002, Reply.ok(new Reply().s(server.url("/books/c2 paid.zip")).s("").i(6).s("").i(0).s("").s("").i(95).i(0).i(0)).bytes());
		PurchaseManager purchases = new PurchaseManager(0);
		assertFalse(purchases.isChapterPurchased("b42", paid));
		BuyItemInfo item = purchases.fetchChapter(activity, book, paid, new ChapterInfo[] { paid }, false, null);
		assertEquals(PurchaseManager.STATUS_READY, item.getResultCode());
		assertEquals("The second chapter.", new String(Files.readAllBytes(new File(item.getBookTitle()).toPath()), StandardCharsets.UTF_8));
		// The request must carry the chapter's key as ChapterId.
		assertEquals("c2", server.request(20002).param("ChapterId"));
		assertTrue(purchases.isChapterPurchased("b42", paid));
	}

	@Test
	public void aBoughtChapterCountsOnceTheServerAnswersAfterAFailedAsk() {
		UserInfo2 reader = new UserInfo2();
		reader.setUserId(5L);
		UserSessionManager.setCurrentSession(reader);
		ChapterInfo bought = chapter("7", 5);
		// A reply with code 10001 makes the check false; a new manager then asks again, and once
		// the reply carries 7, this chapter's key, the failed answer does not stick.
		server.answer(20005, Reply.head(10001, "Busy").bytes());
		assertFalse(new PurchaseManager(0).isChapterPurchased("b42", bought));
		server.answer(20005, Reply.ok(new Reply().i(1).l(7L)).bytes());
		assertTrue(new PurchaseManager(0).isChapterPurchased("b42", bought));
	}

	@Test
	public void tooFewCoinsOpenTheRechargeAndNothingIsDownloaded() {
		UserInfo2 reader = new UserInfo2();
		reader.setUserId(5L);
		UserSessionManager.setCurrentSession(reader);
		server.answer(20005, Reply.ok(new Reply().i(0)).bytes());
		// Answers request 20002 with code 10011; the fetch must offer the pay dialog with its
		// popup and leave no file at the chapter's path.
		server.answer(20002, Reply.response(10011, "Not enough coins",
				new Reply().s("").s("").i(6).s("").i(0).s("").s("").i(2).i(0).i(3)).bytes());
		BuyItemInfo item = fetch(chapter("c2", 5));
		assertEquals(PurchaseManager.STATUS_PAY_DIALOG, item.getResultCode());
		assertTrue(item.getPopupWindow() != null);
		assertFalse(new File(item.getBookTitle()).exists());
	}
}
