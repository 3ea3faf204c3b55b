/*
 * Scripts the reply to request 1020, then starts SplashActivity and reaches its model through the
 * presenter. The test waits until the model reports loading, then checks that it did not time out
 * and that the request sent IfHaveAd=0. It then waits 2500 more for the splash to start the main
 * screen.
 */
package com.tormelin.mvp.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tormelin.Screens;
import com.tormelin.home.Changdu;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.splash.SplashActivity;
import com.tormelin.zone.ZoneScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash presenter: it asks the server for the start-up ad and, with none to show, leads to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashPresenterTest {
	@Test
	public void answeredAdRequestLeadsToTheMainScreen() {
		StandInServer server = StandInServer.start();
		// The reply is scripted before the activity starts, so the splash's first request already
		// gets it.
		server.answer(1020, Reply.ok(new Reply().s("").i(0).i(3)).bytes());

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		SplashContract.SplashModel model = ((SplashPresenterImpl) splash.getPresenter()).getModel();
		assertTrue(ZoneScreens.until(model::isLoading, 2500));

		assertFalse(model.isTimedOut());
		assertEquals("0", server.request(1020).param("IfHaveAd"));
		Screens.settle(2500);
		// shadowOf(splash) reads only the intents started from this activity.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Changdu.class.getName(), next.getComponent().getClassName());
	}
}
