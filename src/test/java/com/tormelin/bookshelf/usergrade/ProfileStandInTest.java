/*
 * Signs up a reader and walks from the side menu's name to the account screen and on to the
 * personal screen. Each field is then edited in its own sub-screen, whose result is handed back
 * with NewReader.returnResult. The tests then poll the StandInServer until request 30011 carries
 * the new values. Finally they back out to the home screen, where the menu name and the current
 * session must show the change. Polling with ZoneScreens.until covers the time the requests take
 * to arrive.
 */
package com.tormelin.bookshelf.usergrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.server.StandInServer;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.sessionmanage.NewReader;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The personal screen, from the side menu's header: the nickname and the gender change at the stand-in and show; a nickname
 * alone, and a region alone, are each sent, and show in the header and the profile opened again. */
@RunWith(RobolectricTestRunner.class)
public class ProfileStandInTest {
	@Test
	public void theNicknameAndGenderChangeAndShow() {
		StandInServer server = StandInServer.start();
		NewReader reader = NewReader.signUp();
		// Kept for the final check, after the reader has returned to the home screen.
		TextView menuName = (TextView) reader.home.findViewById(R.id.name);
		menuName.performClick();
		UserEditActivity account = NewReader.next(reader.home, UserEditActivity.class);
		account.findViewById(R.id.et_avatar_rt).performClick();
		PersonalEditActivity personal = NewReader.next(account, PersonalEditActivity.class);

		personal.findViewById(R.id.personal_name).performClick();
		UserEditNameActivity name = NewReader.next(personal, UserEditNameActivity.class);
		name.nameEdit.setText("Ann Reader");
		ZoneScreens.click(name.getWindow().getDecorView(), name.getString(R.string.common_button_save));
		NewReader.returnResult(name, personal);
		assertEquals("Ann Reader", ((TextView) personal.findViewById(R.id.personal_name)).getText().toString());

		personal.findViewById(R.id.personal_gender).performClick();
		// The gender choice opens as the latest dialog, a list.
		AlertDialog genders = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 1 of the list is sent as sexy "2" and read back from the session as 2, as the
		// checks below expect.
		genders.getListView().performItemClick(null, 1, 1);
		// The row's text is the entry at the same index in the gender array.
		String female = personal.getResources().getStringArray(R.array.gender)[1];
		assertEquals(female, ((TextView) personal.findViewById(R.id.personal_gender)).getText().toString());
		// the profile is sent with the gender before the reader leaves
		assertTrue(ZoneScreens.until(() -> server.request(30011) != null && "2".equals(server.request(30011).param("sexy")), 30000));

		personal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		NewReader.returnResult(personal, account);
		// The account screen shows the name set on the personal screen.
		assertEquals("Ann Reader", ((TextView) account.findViewById(R.id.et_name)).getText().toString());
		// the first back closes the switch-account hint, the second leaves
		for (int press = 0; press < 2 && !account.isFinishing(); press++) {
			account.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		NewReader.returnResult(account, reader.home);
		// The menu name and the session's sex are checked together, and both must be updated
		// within 10 s.
		assertTrue(ZoneScreens.until(() -> "Ann Reader".contentEquals(menuName.getText())
				&& UserSessionManager.getCurrentSession().getSex() == 2, 10000));
	}

	@Test
	public void aNicknameAloneAndARegionAloneAreSentAndShowAgain() {
		StandInServer server = StandInServer.start();
		NewReader reader = NewReader.signUp();
		TextView menuName = (TextView) reader.home.findViewById(R.id.name);
		menuName.performClick();
		UserEditActivity account = NewReader.next(reader.home, UserEditActivity.class);
		account.findViewById(R.id.et_avatar_rt).performClick();
		PersonalEditActivity personal = NewReader.next(account, PersonalEditActivity.class);

		personal.findViewById(R.id.personal_name).performClick();
		UserEditNameActivity name = NewReader.next(personal, UserEditNameActivity.class);
		((EditText) name.findViewById(R.id.et_name)).setText("Wren Alder");
		ZoneScreens.click(name.getWindow().getDecorView(), name.getString(R.string.common_button_save));
		NewReader.returnResult(name, personal);
		// The nickname is sent on its own, before any region is picked.
		assertTrue(ZoneScreens.until(() -> server.request(30011) != null, 10000));
		assertEquals("Wren Alder", server.request(30011).param("nkname"));

		personal.findViewById(R.id.personal_address).performClick();
		UserProvinceCicyActicivity picker = NewReader.next(personal, UserProvinceCicyActicivity.class);
		((EditText) picker.findViewById(R.id.et_country)).setText("Peru");
		((EditText) picker.findViewById(R.id.et_province)).setText("Lima");
		((EditText) picker.findViewById(R.id.et_city)).setText("Ica");
		ZoneScreens.click(picker.getWindow().getDecorView(), picker.getString(R.string.common_button_save));
		NewReader.returnResult(picker, personal);
		// Waits until a request 30011 carries the new city; the province comes in the same
		// request.
		assertTrue(ZoneScreens.until(() -> "Ica".equals(server.request(30011).param("City")), 10000));
		assertEquals("Lima", server.request(30011).param("Province"));

		// Each back press sends only a key-down event, through onKeyDown.
		back(personal);
		NewReader.returnResult(personal, account);
		// At most two presses, stopping as soon as the account screen starts to finish.
		for (int press = 0; press < 2 && !account.isFinishing(); press++) {
			back(account);
		}
		NewReader.returnResult(account, reader.home);
		// The home menu must show the new name, and the session the new city.
		assertTrue(ZoneScreens.until(() -> "Wren Alder".contentEquals(menuName.getText())
				&& "Ica".equals(UserSessionManager.getCurrentSession().getCity()), 10000));
		// the menu drops a second tap on the name within a second of the first
		Screens.settle(1000);
		menuName.performClick();
		// Opening the profile again must show both edits, read back rather than carried over from
		// the earlier screens.
		UserEditActivity again = NewReader.next(reader.home, UserEditActivity.class);
		assertEquals("Wren Alder", ((TextView) again.findViewById(R.id.et_name)).getText().toString());
		// Province and city are joined here with no separator, as on the profile row.
		assertEquals("LimaIca", ((TextView) again.findViewById(R.id.tv_life_addr)).getText().toString());
	}

	private static void back(Activity screen) {
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
