/*
 * Runs an account round trip through NewReader. signUp registers from the side menu and returns
 * the main screen with the generated account. From there, the name view leads to the edit screen,
 * and its change button leads to the login screen. A wrong password must keep the login screen
 * open with an error toast. The registered password must then finish it and make the account
 * current.
 */
package com.tormelin.zone.sessionmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookshelf.usergrade.UserEditActivity;
import com.tormelin.server.StandInServer;
import com.tormelin.zone.ZoneScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Accounts through the start and the stand-in server: registering, signing out and in again with the password kept. */
@RunWith(RobolectricTestRunner.class)
public class AccountStandInTest {
	@Test
	public void aRegisteredAccountSignsInAgainWithItsPasswordOnly() {
		StandInServer.start();
		NewReader reader = NewReader.signUp();
		TextView name = (TextView) reader.home.findViewById(R.id.name);
		// After registration has signed in, the side menu's name shows the generated account.
		assertEquals(reader.account, name.getText().toString());

		name.performClick();
		UserEditActivity edit = NewReader.next(reader.home, UserEditActivity.class);
		edit.findViewById(R.id.change).performClick();
		UserLoginActivity login = NewReader.next(edit, UserLoginActivity.class);
		NewReader.type(login, R.id.input_user, reader.account);
		// "wrong12" differs from NewReader.PASSWORD, so this sign-in must be refused.
		NewReader.type(login, R.id.input_pwd, "wrong12");
		login.findViewById(R.id.login).performClick();
		assertTrue(ZoneScreens.until(() -> ShadowToast.showedToast("Wrong account or password"), 10000));
		assertFalse(login.isFinishing());

		NewReader.type(login, R.id.input_pwd, NewReader.PASSWORD);
		login.findViewById(R.id.login).performClick();
		assertTrue(ZoneScreens.until(login::isFinishing, 10000));
		assertEquals(reader.account, UserSessionManager.getCurrentSession().getAccount());
	}
}
