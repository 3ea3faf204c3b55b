/*
 * On ACTION_DOWN it sets returnFromSearch and shows the search panel; the masked action drops
 * pointer-index bits. It returns false so the view still handles the touch itself.
 */
package com.tormelin.bookshelf;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {

	final BookShelfActivity activity;

	TouchListener(BookShelfActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View searchText, MotionEvent arg1) {
		switch (arg1.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			activity.returnFromSearch = true;
			activity.showSearchPanel(activity.headerView);
			break;
		default:
			break;
		}
		return false;
	}

}
