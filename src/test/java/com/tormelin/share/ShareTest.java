/*
 * Drives ShareDownUpActivity and ShareUiActivity from a plain caller activity and from the
 * settings screen, then checks the intents they start, the platforms they show and the callbacks
 * or toasts that follow. All outcomes are recorded by one shared callback that appends to a
 * string, so each test can compare exactly what was reported.
 */
package com.tormelin.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.setting.SettingAll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sharing through the share SDK's stand-in, where no platform's app is installed: the pickers offer the platforms, and a share fails. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Each callback appends its name and a space, so comparing the whole string checks both which
	 * callbacks fired and how many times.
	 */
	private final StringBuilder heard = new StringBuilder();
	/**
	 * The platform argument is ignored; only the kind of result is recorded.
	 */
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

	/**
	 * Depth-first search for the first Button whose text equals the given text, or null when there
	 * is none.
	 */
	private static Button button(View view, String text) {
		if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void thePickerOffersTheNamedPlatformsAndOnePlatformIsSharedAtOnce() {
		Activity caller = Robolectric.setupActivity(Activity.class);
		ShareDownUpActivity.setShareContent("Book", "Read it", "", "http://localhost/b1");
		// The config string mixes a full-width comma, an ASCII comma and a non-numeric entry. The
		// picker intent must still carry exactly {2, 3}, so both separators are accepted and x
		// yields nothing.
		ShareDownUpActivity.startShare(caller, "1，5,x", callback);
		Intent picker = shadowOf(caller).getNextStartedActivity();
		assertEquals(ShareDownUpActivity.class.getName(), picker.getComponent().getClassName());
		assertArrayEquals(new int[] { 2, 3 }, picker.getIntArrayExtra(ShareDownUpActivity.EXTRA_PLATFORM_CONFIG));
		// Created and started without being resumed; the offered platforms are read from the view
		// text.
		ShareDownUpActivity shown = Robolectric.buildActivity(ShareDownUpActivity.class, picker).create().start().get();
		String offered = Screens.text(shown.getWindow().getDecorView());
		assertTrue(offered, offered.contains("Weibo") && offered.contains("WeChat") && !offered.contains("QQ"));

		// With a single platform no picker is started (checked below); the share runs at once and,
		// with no app installed, ends in exactly one error.
		ShareDownUpActivity.startShare(caller, "5", callback);
		Screens.settle(200);
		assertNull(shadowOf(caller).getNextStartedActivity());
		assertEquals("error ", heard.toString());
	}

	@Test
	public void aShareCodeIsReportedBackAsTheSameCode() {
		// For each code from 1 to 6, the code is parsed and its first entry is turned back into a
		// code, which must give the same number.
		for (int code = 1; code <= 6; code++) {
			assertEquals(code, SharePlatforms.toPlatformCode(SharePlatforms.parsePlatforms(String.valueOf(code))[0]));
		}
	}

	@Test
	public void sharingTheAppFromTheSettingsShowsWhyItFailed() {
		SettingAll settings = Robolectric.buildActivity(SettingAll.class, new Intent(RuntimeEnvironment.getApplication(), SettingAll.class)).setup().get();
		settings.findViewById(R.id.panel_share_app).performClick();
		// The share screen is the activity that the settings click started.
		ShareUiActivity share = (ShareUiActivity) Screens.next(settings);
		String offered = Screens.text(share.findViewById(R.id.share_layout));
		assertTrue(offered, offered.contains("QQ") && offered.contains("WeChat Moments"));
		button(share.findViewById(R.id.share_layout), "QQ").performClick();
		Screens.settle(200);
		// The QQ button reports a missing app with a toast instead of sharing.
		assertEquals("QQ is not installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theShareScreenClosesOnATapOutsideAndSharesNothing() {
		Activity caller = Robolectric.setupActivity(Activity.class);
		ShareUiActivity.setShareContent(callback, "Book", "Read it", "", "http://localhost/b1");
		ShareUiActivity.startShareUi(caller);
		ShareUiActivity share = (ShareUiActivity) Screens.next(caller);
		// fl_share is the area around the share panel; tapping it must finish the screen without
		// calling any callback.
		share.findViewById(R.id.fl_share).performClick();
		assertTrue(share.isFinishing());
		assertEquals("", heard.toString());
	}
}
