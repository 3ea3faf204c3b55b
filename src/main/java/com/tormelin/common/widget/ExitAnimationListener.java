/*
 * Keeps the activity's exiting flag true for as long as the slide-out animation runs. When the
 * animation ends, it clears the flag and only then calls superFinish, so the screen closes after
 * the animation.
 */
package com.tormelin.common.widget;

import android.view.animation.Animation;

/**
 * Closes the screen once its slide-out animation has run; exiting keeps finish from starting the
 * animation twice.
 */
class ExitAnimationListener implements Animation.AnimationListener {

	final BaseDownUpActivity activity;

	ExitAnimationListener(BaseDownUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.exiting = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.exiting = false;
		activity.superFinish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
