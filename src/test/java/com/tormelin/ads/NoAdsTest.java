/*
 * Checks that ads are off: the factory reports them disabled and builds no view, and the splash
 * screen still starts the main screen.
 */
package com.tormelin.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.home.Changdu;
import com.tormelin.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** There is no ad network: an ad slot gets no view, and the splash shows no ad and goes on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class NoAdsTest {
	@Test
	public void noAdIsShownAnywhere() {
		assertFalse(GdsViewFactory.isAdEnabled());
		assertNull(GdsViewFactory.getInstance().createView(RuntimeEnvironment.getApplication(), 1, "slot-1", 0));

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A null argument is passed; with ads off, the call adds nothing to the gdtad container.
		splash.showAd(3, "splash-slot", null);
		// Three seconds for the splash to move on to the main screen.
		Screens.settle(3000);
		assertEquals(0, ((ViewGroup) splash.findViewById(R.id.gdtad)).getChildCount());
		assertEquals(Changdu.class.getName(), org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
