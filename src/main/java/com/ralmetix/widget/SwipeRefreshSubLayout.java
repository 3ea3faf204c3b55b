/*
 * A SwipeRefreshLayout whose pull-to-refresh gesture can be turned off. While forbiddenRefreshed
 * is set, it never intercepts touch events, so the gesture cannot start and child views receive
 * the events instead.
 */
package com.ralmetix.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwipeRefreshSubLayout extends SwipeRefreshLayout {
	// 禁止刷新
	private boolean forbiddenRefreshed = false;

	public SwipeRefreshSubLayout(Context context) {
		super(context);
	}

	public SwipeRefreshSubLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 是否拦截事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// 禁止刷新，屏蔽滑动事件
		if (forbiddenRefreshed)
			return false;
		else
			return	super.onInterceptTouchEvent(event);
	}

	/**
	 * 是否禁止刷新
	 * @return true，禁止刷新;false，开启刷新
	 */
	public boolean getForbiddenRefreshed() {
		return forbiddenRefreshed;
	}

	/**
	 * 设置是否禁止刷新
	 * @param isForbiddenRefreshed true，禁止刷新;false，开启刷新
	 */
	public void setForbiddenRefreshed(boolean isForbiddenRefreshed) {
		// The flag is read only in onInterceptTouchEvent, so it affects later touch events only. A
		// refresh indicator that is already showing is not touched.
		forbiddenRefreshed = isForbiddenRefreshed;
	}
}
