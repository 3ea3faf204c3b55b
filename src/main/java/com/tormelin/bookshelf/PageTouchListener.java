/*
 * Stores the shelf pager's current page in lastPage on every touch, which isTopVisibleAt reads,
 * and returns false so the touch is not consumed.
 */
package com.tormelin.bookshelf;

import android.view.MotionEvent;
import android.view.View;

class PageTouchListener implements View.OnTouchListener {
	final BookShelfActivity activity;

	PageTouchListener(BookShelfActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.lastPage = activity.shelfPager.getCurrentPage();
		return false;
	}
}
