/*
 * Returns true for each touch event, so every touch counts as handled here and goes no further up.
 */
package com.tormelin.bookread.text;

import android.view.MotionEvent;
import android.view.View;

// 拦截所有触摸事件
class TouchSinkListener2 implements View.OnTouchListener{

	final TextViewerActivity activity;
	
	TouchSinkListener2(TextViewerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
