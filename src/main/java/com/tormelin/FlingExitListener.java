/*
 * Swipe handler that passes a detected swipe to the activity's onFlingExitExcute and returns that
 * result as whether the swipe was handled.
 */
package com.tormelin;

import com.tormelin.util.SwipeGestureListener;

class FlingExitListener implements SwipeGestureListener.SwipeHandler {
	final BaseActivity activity;

	FlingExitListener(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean handleSwipe() {
		return activity.onFlingExitExcute();
	}
}
