/*
 * LazyViewPager that, once given a finder type, looks up a nested pager inside the current page on
 * each ACTION_DOWN and registers it with setNestViewPager, clearing it on up or cancel. A
 * NullPointerException from the base dispatch is logged and the event is reported as unhandled.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.changdulib.util.LogUtil;

import changdu.android.support.v4.view.LazyViewPager;

public class StyleViewPager extends LazyViewPager {

	private PagerFinderFactory.PagerFinder nestTouchHandler;

	public StyleViewPager(Context context) {
		super(context);
	}

	public StyleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStyleViewPagerCompat(int finderType) {
		// Until this is called, nestTouchHandler stays null and no nested-pager lookup happens.
		this.nestTouchHandler = PagerFinderFactory.create(finderType);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN : {
				if (this.nestTouchHandler != null) {
					final View currentView = getCurrentView();
					if (currentView != null &&
							currentView instanceof ViewGroup) {
						ViewGroup group = ((ViewGroup) currentView);

						setNestViewPager(this.nestTouchHandler.findPager(group, ev));
					}
				}

				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				if(this.nestTouchHandler != null)
					setNestViewPager(null);
				break;
			}
		}

		boolean handled = false;
		try {
			handled = super.dispatchTouchEvent(ev);
		} catch (NullPointerException e) {
			LogUtil.error(e);
		}

		return handled;
	}
}
