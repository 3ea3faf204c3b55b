/*
 * Starts the home screen and switches to the finder tab by its label. It then checks the address
 * the web view loaded and how its client handles a voice link.
 */
package com.tormelin.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.webkit.WebView;

import com.tormelin.AppConstants;
import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.home.Changdu;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.zone.ZoneScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The finder tab: the configured finder page in a web view, whose voice links open the audio books. */
@RunWith(RobolectricTestRunner.class)
public class FindActivityTest {
	@Test
	public void finderTabShowsTheFinderPage() {
		Changdu home = Robolectric.buildActivity(Changdu.class).setup().get();
		Screens.settle(500);
		assertTrue(ZoneScreens.click(home.getWindow().getDecorView(), home.getString(R.string.label_finder)));
		Screens.settle(1000);

		// The tab's screen runs inside the home activity group, so it is read from the group's
		// local activity manager.
		Activity finder = ((ActivityGroup) home).getLocalActivityManager().getCurrentActivity();
		assertEquals(FindActivity.class, finder.getClass());
		WebView web = ((FindActivity) finder).webView;
		String page = AppConstants.configFinderUrl;
		// The loaded address must be the configured one with parameters added: after & when the
		// configured address already has a ?, otherwise after ?.
		assertTrue(web.getUrl(), web.getUrl().startsWith(page + (page.contains("?") ? "&" : "?")));

		// True means the client took the link itself instead of letting the web view load it. The
		// activity it started must be the audio book screen.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://localhost/voiceinweb/list"));
		assertEquals(RealVoiceActivity.class.getName(),
				shadowOf(finder).getNextStartedActivity().getComponent().getClassName());
	}
}
