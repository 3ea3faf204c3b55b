/*
 * Signs up a new reader, then walks from the home avatar to the profile and on to the phone
 * binding screen, where a code is sent to a phone number. Each test then confirms the binding and
 * hands the binding screen's result back to the profile. After that it checks the toast and the
 * phone shown. The profile screen is kept in a field, because it is the one that receives the
 * result.
 */
package com.tormelin.bookshelf.usergrade;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.server.StandInServer;
import com.tormelin.zone.sessionmanage.NewReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The profile's phone row: a phone bound with the code sent to it says it is linked and shows on the profile, even if the field was edited since. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindingTest {
	private UserEditActivity profile;

	/** A new reader opens the profile's phone row and has a code sent to the phone. */
	private PhoneBindingActivity codeSentTo(String phone) {
		// A fresh server is started for each binding.
		StandInServer.start();
		NewReader reader = NewReader.signUp();
		reader.home.findViewById(R.id.avatar).performClick();
		profile = NewReader.next(reader.home, UserEditActivity.class);
		profile.findViewById(R.id.rt_set_phone).performClick();
		PhoneBindingActivity bind = NewReader.next(profile, PhoneBindingActivity.class);
		// The profile, not the binding screen, is where the results are read.
		NewReader.enterSmsCode(bind, phone);
		return bind;
	}

	@Test
	public void aPhoneBoundWithItsCodeIsLinkedAndShown() {
		PhoneBindingActivity bind = codeSentTo("13800000002");
		bind.findViewById(R.id.edit_phone_ok).performClick();
		NewReader.returnResult(bind, profile);
		assertEquals(profile.getString(R.string.usergrade_edit_seccess_email), ShadowToast.getTextOfLatestToast());
		assertEquals("13800000002", ((TextView) profile.findViewById(R.id.tv_phone)).getText().toString());
	}

	@Test
	public void aPhoneEditedAfterTheCodeWasSentIsNotTheOneShown() {
		PhoneBindingActivity bind = codeSentTo("13800000002");
		((EditText) bind.findViewById(R.id.et_phone_num)).setText("13800000009");
		bind.findViewById(R.id.edit_phone_ok).performClick();
		NewReader.returnResult(bind, profile);
		assertEquals("13800000002", ((TextView) profile.findViewById(R.id.tv_phone)).getText().toString());
	}
}
