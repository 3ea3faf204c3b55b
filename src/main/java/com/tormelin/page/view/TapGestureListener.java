/*
 * Passes a confirmed single tap to the OnTapListener only when it falls in the page view's central
 * region, and returns the superclass's result, false, either way.
 */
package com.tormelin.page.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
	final PageView view;
	final PageView.OnTapListener listener;

	TapGestureListener(PageView view, PageView.OnTapListener listener) {
		this.view = view;
		this.listener = listener;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (view.isCenterTap((int) e.getX(), (int) e.getY())) {
			listener.onTap();
		}
		return super.onSingleTapConfirmed(e);
	}
}
