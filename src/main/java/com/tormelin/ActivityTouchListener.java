/*
 * Reports each finger-down on the watched view to the browser activity through onUserTouch, and
 * returns false so the touch is not consumed and normal view handling still runs.
 */
package com.tormelin;

import android.view.MotionEvent;
import android.view.View;

class ActivityTouchListener implements View.OnTouchListener {
	final BaseBrowserActivity activity;

	ActivityTouchListener(BaseBrowserActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.onUserTouch();
		}

		return false;
	}

}
