/*
 * Drives the account screens under Robolectric. open starts an activity from an intent that holds
 * only extras, and byText finds a shown TextView by its exact text, so the save button can be
 * clicked by its label. Tests that reach the network first start StandInServer, register a reply
 * under a number with answer, and read what the app sent with request. They wait by looping
 * Screens.settle, up to 50 rounds, until the activity finishes or a flag flips.
 */
package com.tormelin.bookshelf.usergrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.server.StandInServer;
import com.tormelin.zone.sessionmanage.NewReader;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screens: the nickname editor, the password change with its rules, its request and the session it keeps,
 * and following another reader. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setClass fills in the component, so callers can build the intent from its extras alone.
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static View byText(View root, String text) {
		// contentEquals compares the label as a CharSequence; isShown skips views that are hidden
		// or inside hidden parents, so a hidden view with the same text is not picked.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = byText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void aNewNicknameIsHandedBackAndABlankOneRefused() {
		UserEditNameActivity edit = open(UserEditNameActivity.class, new Intent().putExtra("name", "Ann"));
		View save = byText(edit.getWindow().getDecorView(), edit.getString(R.string.common_button_save));

		// Spaces alone count as blank: the screen stays open and a toast names the problem.
		edit.nameEdit.setText("   ");
		save.performClick();
		Screens.settle(100);
		assertFalse(edit.isFinishing());
		assertEquals(edit.getString(R.string.usergrade_edit_null_alert), ShadowToast.getTextOfLatestToast());

		// Spaces around the name are trimmed, so " Bea " comes back as "Bea".
		edit.nameEdit.setText(" Bea ");
		save.performClick();
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("Bea", shadowOf(edit).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void backAfterAChangedNicknameAsksBeforeDroppingIt() {
		UserEditNameActivity edit = open(UserEditNameActivity.class, new Intent().putExtra("name", "Ann"));
		edit.nameEdit.setText("Bea");
		// Both the down and the up event of the back key are sent, as a real press delivers them.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Screens.settle(100);
		// With an unsaved change, back does not close the screen; it shows a dialog first.
		assertFalse(edit.isFinishing());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aPasswordIsChangedOnlyWhenItKeepsTheRules() {
		StandInServer server = StandInServer.start();
		// The success reply is queued before the screen opens, so the valid try below gets an
		// answer.
		server.answer(605, StandInServer.Reply.ok(new StandInServer.Reply()).bytes());
		ResetPasswardActivity reset = open(ResetPasswardActivity.class,
				new Intent().putExtra(UserEditActivity.AUTO_ACCOUNT_EXTRA, true));
		EditText password = (EditText) reset.findViewById(R.id.pwd_edittext);
		EditText again = (EditText) reset.findViewById(R.id.second_passward);

		// Each row holds the password, its repeat, and the name of the string the toast must show:
		// five characters is too short, thirteen is too long, and two different entries do not
		// match.
		String[][] refused = { { "abc12", "abc12", "session_message_password_length_below_error" },
				{ "abcdefghij123", "abcdefghij123", "session_message_password_length_above_error" },
				{ "secret1", "secret2", "session_message_passwordRepeatError" } };
		for (String[] typed : refused) {
			password.setText(typed[0]);
			again.setText(typed[1]);
			reset.findViewById(R.id.reset_passward).performClick();
			Screens.settle(100);
			// getIdentifier turns the resource name into its id, so the table can hold plain
			// names.
			int message = reset.getResources().getIdentifier(typed[2], "string", reset.getPackageName());
			assertEquals(reset.getString(message), ShadowToast.getTextOfLatestToast());
		}
		Screens.settle(300);
		// None of the refused tries may send a request under 605.
		assertNull(server.request(605));

		password.setText("secret1");
		again.setText("secret1");
		reset.findViewById(R.id.reset_passward).performClick();
		// The loop waits up to 50 settles for the reply to close the screen.
		for (int i = 0; i < 50 && !reset.isFinishing(); i++) {
			Screens.settle(100);
		}
		assertNotNull(server.request(605));
		assertTrue(reset.isFinishing());
		assertEquals(reset.getString(R.string.usergrade_edit_success_changeps), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aChangedPasswordIsKeptInTheFormSignInSends() {
		StandInServer server = StandInServer.start();
		// signUp gives a signed-in reader; from its home screen the name opens the account screen,
		// whose set-password row opens the reset screen.
		NewReader reader = NewReader.signUp();
		server.answer(605, StandInServer.Reply.ok(new StandInServer.Reply()).bytes());
		reader.home.findViewById(R.id.name).performClick();
		UserEditActivity account = NewReader.next(reader.home, UserEditActivity.class);
		account.findViewById(R.id.rt_set_passward).performClick();
		ResetPasswardActivity reset = NewReader.next(account, ResetPasswardActivity.class);
		((EditText) reset.findViewById(R.id.old_passward)).setText(NewReader.PASSWORD);
		((EditText) reset.findViewById(R.id.pwd_edittext)).setText("better2");
		((EditText) reset.findViewById(R.id.second_passward)).setText("better2");
		reset.findViewById(R.id.reset_passward).performClick();
		for (int i = 0; i < 50 && !reset.isFinishing(); i++) {
			Screens.settle(100);
		}
		assertTrue(reset.isFinishing());
		// encrypted, as the sign-in that keeps the session sends it
		assertEquals(server.request(605).param("Pwd"), UserSessionManager.getCurrentSession().getAcc());
	}

	@Test
	public void followingAReaderSaysFollowed() {
		StandInServer server = StandInServer.start();
		server.answer(40024, StandInServer.Reply.ok(new StandInServer.Reply()).bytes());
		// The extras name the reader to follow, by user id and nickname.
		UserMessageActivity reader = open(UserMessageActivity.class,
				new Intent().putExtra("user_id", "100002").putExtra("nickname", "Ann").putExtra("msg_jump", true));
		reader.findViewById(R.id.flow_interest).performClick();
		// isFavorite flips once the follow reply has been handled; the loop waits up to 50 settles
		// for it.
		for (int i = 0; i < 50 && !reader.isFavorite; i++) {
			Screens.settle(100);
		}
		// Once followed, the button offers to cancel the follow, and a toast confirms it.
		assertEquals(reader.getString(R.string.cancel_interest), reader.followText.getText().toString());
		assertEquals(reader.getString(R.string.add_interest_hint), ShadowToast.getTextOfLatestToast());
	}
}
