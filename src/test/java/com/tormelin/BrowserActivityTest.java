/*
 * Builds the browser activities from an intent and reads what their web views loaded through
 * Robolectric's WebView shadow, which records urls and history instead of fetching pages.
 * SimpleBrowserActivity takes its address from the url extra. ShowInfoBrowserActivity takes its
 * address from BaseBrowserActivity.EXTRA_VISIT_URL and wraps its web view in a WebGroup, which is
 * why getWebView is needed. The tests also check which keys close a screen and where a download
 * link is handed on.
 */
package com.tormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.tormelin.common.view.WebGroup;
import com.tormelin.zone.ShowInfoBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The in-app browsers open the address that the intent carries. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
	@Test
	public void theSimpleBrowserLoadsTheIntentsUrl() {
		SimpleBrowserActivity browser = Robolectric.buildActivity(SimpleBrowserActivity.class,
				new Intent().putExtra("url", "http://localhost/help.html")).setup().get();
		assertEquals("http://localhost/help.html", shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void theSimpleBrowserStaysOpenOnAVolumeKeyAndHandsOnASecureDownload() {
		SimpleBrowserActivity browser = Robolectric.buildActivity(SimpleBrowserActivity.class,
				new Intent().putExtra("url", "http://localhost/help.html")).setup().get();
		// A volume key is not a back key, so the screen must stay open.
		browser.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(browser.isFinishing());

		// The registered download listener is called directly, as the web view would call it. The
		// secure link must come out as the data of the next started activity.
		shadowOf((WebView) browser.findViewById(R.id.webview)).getDownloadListener()
				.onDownloadStart("https://localhost/book.epub", "", "", "application/epub+zip", 10);
		assertEquals("https://localhost/book.epub", shadowOf(browser).getNextStartedActivity().getDataString());
	}

	@Test
	public void theInfoBrowserLoadsTheUrlWithTheAppsParametersAndBackClosesIt() {
		ShowInfoBrowserActivity browser = Robolectric.buildActivity(ShowInfoBrowserActivity.class,
				new Intent().putExtra(BaseBrowserActivity.EXTRA_VISIT_URL, "http://localhost/policy?act=40012&id=7")).setup().get();
		String loaded = ((WebGroup) browser.findViewById(R.id.webview)).getWebView().getUrl();
		assertTrue(loaded, loaded.contains("://localhost/policy?"));
		assertTrue(loaded, loaded.contains("actionID=40012") && loaded.contains("id=7"));
		assertTrue("no signing library here, so the request goes out unsigned: " + loaded, loaded.endsWith("&sign="));

		// With no earlier page in its history, back closes the info browser.
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(browser.isFinishing());
	}

	@Test
	public void theInfoBrowsersBackButtonReturnsToThePreviousPage() {
		ShowInfoBrowserActivity browser = Robolectric.buildActivity(ShowInfoBrowserActivity.class,
				new Intent().putExtra(BaseBrowserActivity.EXTRA_VISIT_URL, "http://localhost/policy")).setup().get();
		WebView web = ((WebGroup) browser.findViewById(R.id.webview)).getWebView();
		String first = web.getUrl();
		// the history that a real web view keeps of the pages it showed
		shadowOf(web).pushEntryToHistory(first);
		shadowOf(web).pushEntryToHistory("http://localhost/terms");

		// leftButton steps back to the first entry because an earlier page exists, and it does not
		// close the screen.
		browser.findViewById(R.id.leftButton).performClick();
		assertEquals(first, web.getUrl());
		assertFalse(browser.isFinishing());
	}
}
