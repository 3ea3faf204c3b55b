/*
 * After each global layout, writes the view's on-screen position into titleBarLocation, and
 * unregisters itself once the vertical coordinate is positive.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.view.ViewTreeObserver;

class ScreenPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final BookShelfActivity activity;
	final View view;

	ScreenPositionListener(BookShelfActivity activity, View view){
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {
		
		// The array needs at least two slots because getLocationOnScreen writes x and then y.
		if (view == null || activity.titleBarLocation == null || activity.titleBarLocation.length < 2) {
			return;
		}
		view.getLocationOnScreen(activity.titleBarLocation);
		
		if (activity.titleBarLocation[1] > 0) {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
}
