/*
 * Closes the account activity's popup window when a touch ends, and returns true so every touch is
 * consumed here.
 */
package com.tormelin.circle;

import android.view.MotionEvent;
import android.view.View;

class PopupDismissListener implements View.OnTouchListener{
	final CircleAccountActivity activity;

	PopupDismissListener(CircleAccountActivity a){
		this.activity = a;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(activity.popupWindow.isShowing()){
				activity.popupWindow.dismiss();
			}
		}
		return true;
	}
}
