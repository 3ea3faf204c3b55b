/*
 * Robolectric tests for the login, phone login and registration screens, each run against a fresh
 * StandInServer started before the test. A test either checks that an input mistake raises the
 * expected toast and that no request with the given action number reached the server, or it sets
 * an answer with server.answer or server.handle and waits until the screen finishes or a toast
 * appears. The helper user builds the record body that the login and registration answers share.
 */
package com.tormelin.zone.sessionmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.sessionmanage.task.RegisterTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** Sign-in and registration: what is checked before sending, and phone sign-in keeping the session. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	/**
	 * Set anew by startServer before every test, so requests and answers recorded by one test are
	 * not seen by the next.
	 */
	private StandInServer server;

	@Before
	public void startServer() {
		server = StandInServer.start();
	}

	/** The user record of a login or registration answer. */
	private static byte[] user(String account, long id, String nick) {
		// Only the account, the id, the nickname and the string "sid-" plus the id change with the
		// arguments; every other value is the same for each answer. The record is wrapped by
		// Reply.ok and then turned into bytes.
		return Reply.ok(new Reply().s(account).l(id).s(nick).i(0).i(120).i(30).b(false).s("").s("sid-" + id)).bytes();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Sets the class on the caller's intent instead of making a new one, so extras the caller
		// put on it, such as GetResult, reach the screen. type.cast checks the activity that comes
		// back.
		return type.cast(Screens.open(intent.setClass(RuntimeEnvironment.getApplication(), type)));
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void anEmptyAccountIsNotSent() {
		UserLoginActivity login = open(UserLoginActivity.class, new Intent());
		// Only the password is typed, so the account field stays empty when login is tapped.
		type(login, R.id.input_pwd, "secret1");
		login.findViewById(R.id.login).performClick();
		// Gives the click time to run, so a request it wrongly sent would already be recorded
		// before the check below.
		Screens.settle(300);

		assertEquals(login.getString(R.string.session_message_91AcountError), ShadowToast.getTextOfLatestToast());
		assertNull(server.request(6010));
	}

	@Test
	public void phoneLoginSendsTheCodeAndKeepsTheSession() {
		// The answer is set before the screen opens, so the first request with action 50035 gets
		// it.
		server.answer(50035, user("13800000000", 43, "Phone reader"));
		PhoneLoginActivity phone = open(PhoneLoginActivity.class, new Intent());
		type(phone, R.id.phone_no, "13800000000");
		type(phone, R.id.avalidate_code, "4321");
		phone.findViewById(R.id.submit).performClick();

		assertTrue(ZoneScreens.until(phone::isFinishing, 10000));
		// The code typed into the screen must go out as the SMSCode parameter.
		assertEquals("4321", server.request(50035).param("SMSCode"));
		assertEquals(21842, shadowOf(phone).getResultCode());
		// The nickname from the answer must now be held by the current session.
		assertEquals("Phone reader", UserSessionManager.getCurrentSession().getNickName());
	}

	@Test
	public void registrationChecksThePasswordBeforeSending() {
		UserRegisterActivity register = open(UserRegisterActivity.class, new Intent().putExtra("GetResult", "newreader"));
		// The first attempt uses a five-character password, typed the same in both fields, and
		// must be stopped by the length check.
		type(register, R.id.input_pwd, "12345");
		type(register, R.id.confirm_pwd, "12345");
		register.findViewById(R.id.register).performClick();
		Screens.settle(300);
		assertEquals(register.getString(R.string.session_message_password_length_below_error),
				ShadowToast.getTextOfLatestToast());

		// The second attempt passes the length check with seven characters but the two fields
		// differ, so the repeat check stops it.
		type(register, R.id.input_pwd, "1234567");
		type(register, R.id.confirm_pwd, "1234568");
		register.findViewById(R.id.register).performClick();
		Screens.settle(300);
		assertEquals(register.getString(R.string.session_message_passwordRepeatError), ShadowToast.getTextOfLatestToast());
		// Neither attempt may have reached the server.
		assertNull(server.request(604));
	}

	@Test
	public void aPlatformRegistrationWithoutSignInReturnsToTheScreenThatAsked() {
		server.answer(603, user("qq-7", 47, "Platform reader"));
		UserLoginActivity login = open(UserLoginActivity.class, new Intent());
		// Runs RegisterTask directly on the login screen instead of through a tap, with "qq-7" as
		// the account that is sent.
		new RegisterTask(login, false, 1, "qq-7", "token7", false, false).execute();

		assertTrue(ZoneScreens.until(login::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The account passed to the task goes out as the Exid parameter.
		assertEquals("qq-7", server.request(603).param("Exid"));
	}

	@Test
	public void anEmailIsSentWithoutHoldingTheScreen() {
		CountDownLatch slow = new CountDownLatch(1);
		AtomicBoolean answered = new AtomicBoolean();
		// The handler holds its answer until the latch is released or three seconds pass, so any
		// tap that waited for the server would still be blocked at the next check.
		server.handle(606, request -> {
			slow.await(3, TimeUnit.SECONDS);
			answered.set(true);
			return Reply.ok(null).bytes();
		});
		UserLoginActivity login = open(UserLoginActivity.class, new Intent());
		login.findViewById(R.id.bind_email).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input_email)).setText("reader@example.com");
		dialog.findViewById(R.id.button2).performClick();
		// the tap returns while the server is still answering
		assertFalse(answered.get());
		// Releases the handler so its answer arrives, after which the success toast must appear.
		slow.countDown();
		assertTrue(ZoneScreens.until(() -> login.getString(R.string.usergrade_login_email_success)
				.equals(ShadowToast.getTextOfLatestToast()), 10000));
	}
}
