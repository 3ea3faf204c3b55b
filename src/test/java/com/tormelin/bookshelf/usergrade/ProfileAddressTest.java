/*
 * Signs up a reader and opens the profile from the home avatar. A tap on the address row there
 * opens the picker. Country, province and city are typed in and saved, then the picker's result is
 * passed to the profile by hand. The row shows province and city joined.
 */
package com.tormelin.bookshelf.usergrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.sessionmanage.NewReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile's address row, from the side menu's avatar of a signed-in reader: a tap opens the province and city picker, and
 * the place picked shows in the row. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAddressTest {
	@Test
	public void theAddressRowSetsTheProvinceAndCity() {
		NewReader reader = NewReader.signUp();
		reader.home.findViewById(R.id.avatar).performClick();
		UserEditActivity profile = NewReader.next(reader.home, UserEditActivity.class);

		profile.findViewById(R.id.rt_life_addr).performClick();
		UserProvinceCicyActicivity picker = NewReader.next(profile, UserProvinceCicyActicivity.class);
		((EditText) picker.findViewById(R.id.et_country)).setText("Peru");
		((EditText) picker.findViewById(R.id.et_province)).setText("Lima");
		((EditText) picker.findViewById(R.id.et_city)).setText("Ica");
		// click returns whether a shown view with the Save text was found and clicked.
		assertTrue(ZoneScreens.click(picker.getWindow().getDecorView(), picker.getString(R.string.common_button_save)));
		// Waits up to 10000 ms for the picker to close after saving.
		assertTrue(ZoneScreens.until(picker::isFinishing, 10000));
		// The picker's result is handed straight to the profile, the way the system would deliver
		// it.
		shadowOf(profile).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// Province and city are joined with no separator, and the country does not show.
		assertEquals("LimaIca", ((TextView) profile.findViewById(R.id.tv_life_addr)).getText().toString());
	}
}
