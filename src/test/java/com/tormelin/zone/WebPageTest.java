/*
 * Opens the app's web screens with Robolectric and checks the address each WebView loads, and what
 * its WebViewClient does with the links it is handed. Game and circle tests use a StandInServer,
 * and the game test also sets a signed-in user in UserSessionManager first. The helpers at the end
 * build the intents: open passes the address in code_visit_url, and openGame also passes a game id
 * and waits until the WebView has a URL.
 */
package com.tormelin.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.home.Changdu;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.zone.sessionmanage.NewReader;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.tormelin.zone.xwebview.XBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Web pages: the info browser (the reading circle's too), the web game browser and the credit mall load the page they are given. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
	@Test
	public void infoBrowserLoadsTheSignedPageAndRoutesActionLinks() {
		Activity browser = open(ShowInfoBrowserActivity.class, "https://localhost/news.html");
		WebView web = ZoneScreens.find(browser.getWindow().getDecorView(), WebView.class);
		// The info browser adds a Sid parameter to the given address before loading it.
		assertTrue(web.getUrl(), web.getUrl().startsWith("https://localhost/news.html?Sid="));

		// An ndaction:toinweb link is taken over by the client, which returns true and starts a
		// new info browser for the inner address.
		boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"ndaction:toinweb(https://localhost/more.html)");
		assertTrue(handled);
		Intent next = shadowOf(browser).getNextStartedActivity();
		assertEquals(ShowInfoBrowserActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("code_visit_url").startsWith("https://localhost/more.html"));
	}

	@Test
	public void theReadingCircleOfTheSideMenuOpensTheServersCirclePage() {
		StandInServer server = StandInServer.start();
		Changdu home = NewReader.signUp().home;
		// The menu key sent as a down and an up opens the home side menu.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		Screens.settle(800);
		GridView menu = (GridView) home.findViewById(R.id.gv_menu_item);
		// The first menu item is the reading circle.
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		Activity circle = NewReader.next(home, ShowInfoBrowserActivity.class);
		Screens.settle(500);
		// the server's own port, also where another program holds its usual one
		WebView web = ZoneScreens.find(circle.getWindow().getDecorView(), WebView.class);
		// The circle's address must be built from the server's own URL, not from a fixed host.
		assertTrue(web.getUrl(), web.getUrl().startsWith(server.url("/circle?")));
	}

	@Test
	public void webGameIsSignedForTheUserWithTheGamesKey() {
		StandInServer server = StandInServer.start();
		// Request 40067 returns the game's sign info, one record for game 77.
		server.answer(40067, Reply.ok(new Reply().i(1).record(new Reply().l(77).s("k77").s("c").s("p"))).bytes());
		UserInfo2 user = new UserInfo2();
		// The signed-in user the game address must name: id 5, nick reader.
		user.setUserId(5L);
		user.setNickName("reader");
		UserSessionManager.setCurrentSession(user);

		WebView web = openGame("77");

		UserInfo2 reader = UserSessionManager.getCurrentSession();
		assertTrue(web.getUrl(), web.getUrl().startsWith("https://localhost/game.html?sid="));
		// uid and nick come from the current session and are joined with &, with a sign parameter
		// as well.
		assertTrue(web.getUrl(), web.getUrl().contains("&uid=" + reader.getUserId() + "&nick=" + reader.getNickName() + "&")
				&& web.getUrl().contains("&sign="));
	}

	@Test
	public void webGameRefusedItsSignInfoOpensThePlainPage() {
		StandInServer.start().answer(40067, Reply.head(10001, "no such game").bytes());

		// When the sign-info request is refused, the page loads with no parameters added.
		assertEquals("https://localhost/game.html", openGame("78").getUrl());
	}

	@Test
	public void creditMallOpensItsAddressKeepsWebLinksAndHandsOtherLinksToTheSystem() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreditActivity.class)
				.putExtra("url", "https://localhost/mall.html").putExtra("shareUrl", "https://localhost/share.html");
		CreditActivity mall = (CreditActivity) Screens.open(intent);
		assertEquals("https://localhost/mall.html", mall.webView.getUrl());
		// The share caption shows because a shareUrl extra was given.
		assertTrue(Screens.text(mall.getWindow().getDecorView()).contains(mall.getString(R.string.share) + "\n"));

		WebViewClient client = shadowOf(mall.webView).getWebViewClient();
		// A link on the mall's own host is loaded in the same WebView and starts no activity.
		assertTrue(client.shouldOverrideUrlLoading(mall.webView, "https://localhost/item.html"));
		assertEquals("https://localhost/item.html", mall.webView.getUrl());
		assertNull(shadowOf(mall).getNextStartedActivity());
		// A tel link is handed to the system as an ACTION_VIEW intent carrying the same URI.
		assertTrue(client.shouldOverrideUrlLoading(mall.webView, "tel:5550100"));
		Intent call = shadowOf(mall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:5550100", call.getDataString());
		// A link to another host goes to the system; the WebView stays on the last mall page.
		assertTrue(client.shouldOverrideUrlLoading(mall.webView, "https://elsewhere.example/ad.html"));
		assertEquals("https://localhost/item.html", mall.webView.getUrl());
		assertEquals("https://elsewhere.example/ad.html", shadowOf(mall).getNextStartedActivity().getDataString());
	}

	private static WebView openGame(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XBrowserActivity.class);
		intent.putExtra("code_visit_url", "https://localhost/game.html");
		intent.putExtra(XBrowserActivity.EXTRA_GAME_ID, id);
		WebView web = ZoneScreens.find(Screens.open(intent).getWindow().getDecorView(), WebView.class);
		// Waits up to 10000 for the WebView to get a URL, so callers read the address it actually
		// loads.
		assertTrue(ZoneScreens.until(() -> web.getUrl() != null, 10000));
		return web;
	}

	/**
	 * Opens the given screen with the address in code_visit_url, the extra both browsers read.
	 */
	private static Activity open(Class<? extends Activity> type, String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		intent.putExtra("code_visit_url", url);
		return Screens.open(intent);
	}
}
