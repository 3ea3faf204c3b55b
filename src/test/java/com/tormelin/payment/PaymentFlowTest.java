/*
 * Runs PaymentTask against the StandInServer for chapter c9 of book b42, hosted by a plain
 * Activity. The buy helper subclasses the task so that onSuccess and onPayFail append to heard. It
 * then waits with PayServer.await until a callback has run or an activity has been started. The
 * session is cleared before and after each test through the static currentSession field, so a
 * sign-in cannot leak into the next test.
 */
package com.tormelin.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ralmetix.PayServer;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The purchase flow of a paid item: sign-in first, the purchase (20002), then its file downloaded and unpacked; a refusal is told. */
@RunWith(RobolectricTestRunner.class)
public class PaymentFlowTest {
	private StandInServer server;
	private Activity activity;
	private final StringBuilder heard = new StringBuilder();

	@After
	public void signOut() {
		// Clearing after each test as well keeps the static session from reaching tests in other
		// classes.
		ReflectionHelpers.setStaticField(UserSessionManager.class, "currentSession", null);
	}

	@Before
	public void setUp() {
		server = StandInServer.start();
		activity = Robolectric.setupActivity(Activity.class);
		ReflectionHelpers.setStaticField(UserSessionManager.class, "currentSession", null);
	}

	private static void signIn() {
		UserInfo2 reader = new UserInfo2();
		// A session with user id 5 is enough for the task to go on to request 20002.
		reader.setUserId(5L);
		UserSessionManager.setCurrentSession(reader);
	}

	/** Buys chapter c9 of book b42 into download/b42/ and waits until the flow ends. */
	private SimplePaymentEntity buy() {
		SimplePaymentEntity entity = new SimplePaymentEntity();
		entity.setBookId("b42");
		entity.setChapterId("c9");
		entity.setResourceId("c9");
		entity.setType(6);
		PaymentTask task = new PaymentTask(activity, entity) {
			@Override
			public void onSuccess(PaymentEntity payment) {
				heard.append("ready ");
			}

			@Override
			public void onPayFail(ResultMessage result, PaymentEntity payment) {
				heard.append("failed ");
			}
		};
		task.setDownloadDir("download/b42/");
		task.start();
		// The wait ends when either callback has run or the sign-in screen was started; peek
		// leaves that intent in place for the test to read.
		PayServer.await(() -> heard.length() > 0 || shadowOf(activity).peekNextStartedActivity() != null);
		return entity;
	}

	@Test
	public void withoutAReaderSignInIsAskedAndNothingIsBought() {
		buy();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertNull(server.request(20002));
	}

	@Test
	public void aBoughtItemIsDownloadedAndUnpacked() throws Exception {
		// The zip holds nine.txt, yet the test expects the file as c9.txt, named after the
		// resource.
		server.answer("/files/c9.zip", ZoneScreens.zip("nine.txt", "Chapter nine."));
		// The reply's first string is the download address of the zip served just above.
		server.answer(20002, Reply.ok(new Reply().s(server.url("/files/c9.zip")).s("").i(6).s("").i(0).s("").s("").i(95).i(0).i(0)).bytes());
		signIn();
		SimplePaymentEntity entity = buy();
		assertEquals("ready ", heard.toString());
		assertEquals("c9", server.request(20002).param("ChapterId"));
		// Once onSuccess has run, the entity's status must be STATUS_FINISHED.
		assertEquals(PaymentHandler.STATUS_FINISHED, entity.getStatus());
		File chapter = new File(StoragePaths.resolvePath("download/b42/c9.txt"));
		assertEquals("Chapter nine.", new String(Files.readAllBytes(chapter.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void aRefusedPurchaseIsToldAndFails() {
		server.answer(20002, Reply.head(10012, "This chapter is not for sale").bytes());
		signIn();
		buy();
		// The toast may come after the callback, so the test waits for it separately.
		PayServer.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("failed ", heard.toString());
		assertEquals("This chapter is not for sale", ShadowToast.getTextOfLatestToast());
		// The request was sent; the refusal comes from the reply's code 10012 and its message.
		assertTrue(server.request(20002) != null);
	}
}
