/*
 * Shadows Activity so that getParent reports the real parent field, and finish goes through that
 * parent when there is one, letting a group decide about the screens it embeds.
 */
package com.tormelin;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * An activity's parent as the platform attached it: Robolectric's own shadow answers from a field of
 * its own, which stays null, so a tab's screen in the main screen would believe it stands alone. A
 * screen with a parent hands its finish to the parent, as the platform's Activity.finish does.
 */
@Implements(Activity.class)
public class ShadowHostedActivity extends ShadowActivity {
	@RealObject
	Activity activity;

	@Implementation
	protected Activity getParent() {
		// Reflection on the platform's private mParent field, which is null for an activity with
		// no parent.
		return ReflectionHelpers.getField(activity, "mParent");
	}

	@Implementation
	protected void finish() {
		Activity parent = getParent();
		// Without a parent, Robolectric's own finish records it as usual.
		if (parent != null) {
			parent.finishFromChild(activity);
		} else {
			super.finish();
		}
	}
}
