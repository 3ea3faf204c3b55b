/*
 * Launches AuthActivity with the config "1,3" and checks that the picker intent carries {2, 11}
 * and that the picker shows one platform. Tapping that platform must report a single error to the
 * caller, with no completion or success. The picker stays open afterwards, and destroying it
 * clears the static pendingListener.
 */
package com.tormelin.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.share.AuthCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** Signing in through another platform: the picker offers Huawei, whose stand-in has no HMS, so the caller hears an error and gets no account. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {
	@Test
	public void theHuaweiSignInFailsWithoutHms() {
		// Each callback appends its word, so the final string shows which callbacks ran and how
		// many times.
		StringBuilder heard = new StringBuilder();
		AuthCallback listener = new AuthCallback() {
			public void onAuthComplete(int platform, int code, Map<String, String> userInfo) {
				heard.append("complete ");
			}

			public void onAuthError(int platform, int code, Throwable error) {
				heard.append("error ");
			}

			public void onAuthSuccess(int platform, int code) {
				heard.append("success ");
			}
		};
		Activity caller = Robolectric.setupActivity(Activity.class);
		AuthActivity.launch(caller, "1,3", listener);
		Intent picker = shadowOf(caller).getNextStartedActivity();
		assertArrayEquals(new int[] { 2, 11 }, picker.getIntArrayExtra(AuthActivity.PLATFORM_CONFIG_KEY));

		// Robolectric only records the started intent, so the picker is built from it by hand,
		// with create and start only.
		ActivityController<AuthActivity> shown = Robolectric.buildActivity(AuthActivity.class, picker).create().start();
		ViewGroup platforms = (ViewGroup) shown.get().findViewById(R.id.content);
		assertEquals(1, platforms.getChildCount());
		platforms.findViewById(R.id.icon).performClick();
		// 300 ms lets posted sign-in work report back before the check.
		Screens.settle(300);
		assertEquals("error ", heard.toString());
		assertFalse(shown.get().isFinishing());
		shown.destroy();
		assertNull(AuthActivity.pendingListener);
	}
}
