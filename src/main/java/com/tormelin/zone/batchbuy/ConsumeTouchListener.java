/*
 * Returns true from every touch, so the view consumes every touch event it receives.
 */
package com.tormelin.zone.batchbuy;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
}
