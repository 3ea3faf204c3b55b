/*
 * Touch listener attached to the pay grid only in portrait. It looks at down, move and up but does
 * nothing for any of them, and returning false leaves every event to the grid itself.
 */
package com.tormelin.zone.batchbuy;

import android.view.MotionEvent;
import android.view.View;

class GridTouchListener implements View.OnTouchListener {

	final RechargePopup owner;
	GridTouchListener(RechargePopup owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
		        break;
		    case MotionEvent.ACTION_MOVE:
		        break;
		    case MotionEvent.ACTION_UP:
		        break;
		}
		return false;
	}
}
