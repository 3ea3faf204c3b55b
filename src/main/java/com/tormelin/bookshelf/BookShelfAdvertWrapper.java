/*
 * A RelativeLayout that hands every touch event reaching its intercept step to an optional
 * listener, set through setTouchEvent, and then leaves the intercept decision to RelativeLayout.
 * The listener can observe touches but cannot change where they go.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class BookShelfAdvertWrapper extends RelativeLayout {

	public static interface OnTouchListener {
		void onIntercept(MotionEvent ev);
	}

	public OnTouchListener getTouchListener() {
		return touchListener;
	}

	public void setTouchEvent(OnTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	OnTouchListener touchListener;

	public BookShelfAdvertWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The listener's result is not used. With no listener set, events go straight to the
		// default intercept.
		if (null != touchListener) {
			touchListener.onIntercept(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}
}
