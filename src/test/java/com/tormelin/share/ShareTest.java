package com.tormelin.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.R;
import com.tormelin.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sharing with no share SDK: the pickers open for the platforms asked for, and the stand-in shares nothing. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private final StringBuilder heard = new StringBuilder();
	private final ShareCallback callback = new ShareCallback() {
		public void onShareSuccess(int platform) {
			heard.append("success ");
		}

		public void onShareError(int platform, Throwable e) {
			heard.append("error ");
		}

		public void onShareCancel(int platform) {
			heard.append("cancel ");
		}
	};

	@Test
	public void thePickerOffersTheNamedPlatformsAndOnePlatformIsSharedAtOnce() {
		Activity caller = Robolectric.setupActivity(Activity.class);
		ShareDownUpActivity.setShareContent("Book", "Read it", "", "http://localhost/b1");
		ShareDownUpActivity.startShare(caller, "1，5,x", callback);
		Intent picker = shadowOf(caller).getNextStartedActivity();
		assertEquals(ShareDownUpActivity.class.getName(), picker.getComponent().getClassName());
		assertArrayEquals(new int[] { 2, 3 }, picker.getIntArrayExtra(ShareDownUpActivity.EXTRA_PLATFORM_CONFIG));
		ShareDownUpActivity shown = Robolectric.buildActivity(ShareDownUpActivity.class, picker).create().start().get();
		assertTrue(shown.shareApi instanceof ShareApiStub);

		ShareDownUpActivity.startShare(caller, "5", callback);
		Screens.settle(200);
		assertNull(shadowOf(caller).getNextStartedActivity());
		assertEquals("", heard.toString());
	}

	@Test
	public void theShareScreenClosesOnATapOutsideAndSharesNothing() {
		Activity caller = Robolectric.setupActivity(Activity.class);
		ShareUiActivity.setShareContent(callback, "Book", "Read it", "", "http://localhost/b1");
		ShareUiActivity.startShareUi(caller);
		ShareUiActivity share = (ShareUiActivity) Screens.next(caller);
		share.findViewById(R.id.fl_share).performClick();
		assertTrue(share.isFinishing());
		assertEquals("", heard.toString());
	}
}
