/*
 * Shadows ActivityGroup so that getCurrentActivity asks the group's LocalActivityManager, while
 * parent and finish come from ShadowHostedActivity.
 */
package com.tormelin;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * An activity group's current child as the platform holds it: the child that its
 * LocalActivityManager last attached. Robolectric's own shadow answers from a field of its own,
 * which stays null. Its parent is answered as any activity's (ShadowHostedActivity).
 */
@Implements(ActivityGroup.class)
public class ShadowHostingActivityGroup extends ShadowHostedActivity {
	@RealObject
	ActivityGroup group;

	@Implementation
	protected Activity getCurrentActivity() {
		// Asked on every call, so the answer follows the manager and no copy is kept here.
		return group.getLocalActivityManager().getCurrentActivity();
	}
}
