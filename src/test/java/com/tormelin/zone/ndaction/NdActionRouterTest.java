/*
 * Builds a plain Activity and an NdActionRouter over it for each test, and feeds navigateUrl
 * action URLs. It then reads the intents started, the toast shown, or the result of
 * NdAction.ActionUrl.parse. A true return means the router took the URL as an action. Unknown
 * actions and ordinary addresses give false and start nothing.
 */
package com.tormelin.zone.ndaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.share.ShareDownUpActivity;
import com.tormelin.zone.ShowInfoBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** In-app actions by URL: "ndaction:name(args)" runs the action that res/raw/nd_action names. */
@RunWith(RobolectricTestRunner.class)
public class NdActionRouterTest {
	/**
	 * JUnit makes a new instance for each test, so every test has its own activity and router and
	 * no started intents carry over.
	 */
	private final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
	private final NdActionRouter router = NdActionRouter.create(page);

	@Test
	public void inWebActionOpensThePageInTheInfoBrowser() {
		assertTrue(router.navigateUrl("ndaction:toinweb(http://localhost/help.html)", false));

		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(ShowInfoBrowserActivity.class.getName(), started.getComponent().getClassName());
		// The router opens the info browser with a Sid parameter added to the address.
		assertTrue(started.getStringExtra("code_visit_url").startsWith("http://localhost/help.html?Sid="));
	}

	@Test
	public void theSameActionArrivingTwiceAtOnceRunsOnce() {
		String url = "ndaction:toinweb(http://localhost/twice.html)";
		assertTrue(router.navigateUrl(url, false));
		// The second call still reports the URL as handled, yet only one activity starts. The
		// first getNextStartedActivity consumes it, and the next finds none.
		assertTrue(router.navigateUrl(url, false));

		assertTrue(shadowOf(page).getNextStartedActivity() != null);
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void unknownActionsAndPlainAddressesAreNotHandled() {
		assertFalse(router.navigateUrl("ndaction:nosuchaction(http://localhost/x)", false));
		assertFalse(router.navigateUrl("http://localhost/x", false));
		assertNull(NdAction.ActionUrl.parse("http://localhost/x"));
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void aPageWithALongAddressIsStillOfferedForSharing() {
		// The address is 17 characters plus 120, 137 in all, and the share screen still opens for
		// it.
		String address = "http://localhost/" + "a".repeat(120);
		assertTrue(router.navigateUrl("ndaction:webshare(title=Tales&Intro=A+sea+story&url=" + address + ")", false));

		assertEquals(ShareDownUpActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void copyForWeChatOutsideAWebPageSaysWeChatIsMissing() {
		assertTrue(router.navigateUrl("ndaction:copywx(Tales)", false));
		// The toast appears only after a short settle, so it is checked after that.
		Screens.settle(200);

		assertEquals(page.getString(R.string.not_install_wx), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void argumentsAreParsedByTheActionsOwnRule() {
		NdAction.ActionUrl search = NdAction.ActionUrl.parse("ndaction:SearchBook(dragon)");
		// The action name comes back lowercased, and its one argument is named keyword.
		assertEquals("searchbook", search.getAction());
		assertEquals("dragon", search.getParam("keyword"));
	}
}
