/*
 * Opens GuideActivity twice in one run. The first time the choice is shown and tapped; the second
 * time the activity must go on by itself, so the first choice is kept between launches.
 */
package com.tormelin.common.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tormelin.R;
import com.tormelin.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first-run guide asks the reader's taste once, then goes straight on to the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
	@Test
	public void theChoiceIsAskedOnceAndHandedToTheSplash() {
		GuideActivity first = Robolectric.buildActivity(GuideActivity.class).setup().get();
		assertNotNull(first.findViewById(R.id.woman));
		// Choosing woman starts SplashActivity with GENDER_FEMALE under FIRST_SELECT_GENDER_KEY
		// and finishes the guide; 0 is the value read back if the extra is missing.
		first.findViewById(R.id.woman).performClick();
		Intent splash = shadowOf(first).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertEquals(GenderGuideController.GENDER_FEMALE, splash.getIntExtra(GenderGuideController.FIRST_SELECT_GENDER_KEY, 0));
		assertTrue(first.isFinishing());

		// No tap this time: the second guide starts the splash at once, passes the same remembered
		// choice and finishes.
		GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
		splash = shadowOf(again).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertEquals(GenderGuideController.GENDER_FEMALE, splash.getIntExtra(GenderGuideController.FIRST_SELECT_GENDER_KEY, 0));
		assertTrue(again.isFinishing());
	}
}
