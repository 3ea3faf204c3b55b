/*
 * A LinearLayout header that, whenever it is asked to intercept, tells its parent chain not to
 * intercept, so gestures starting on it stay with the header and its children.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BookShelfHeadView extends LinearLayout {

	public BookShelfHeadView(Context context) {
		this(context, null);
	}

	public BookShelfHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		ViewGroup parent = (ViewGroup) getParent();
		if (null != parent) {
			// Repeated on each intercept because ViewGroup clears the disallow flag at the start
			// of every new gesture.
			parent.requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}

}
