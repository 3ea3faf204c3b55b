/*
 * Gaining focus shows the search panel unless returnFromSearch is set; TouchListener sets that
 * flag when it shows the panel itself. Losing focus calls setSearchPanel(true) and
 * requestFocusHide.
 */
package com.tormelin.bookshelf;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {

	final BookShelfActivity activity;

	FocusChangeListener(BookShelfActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean focus) {
		if (focus && !activity.returnFromSearch) {
			activity.showSearchPanel(activity.headerView);
		} else if (!focus) {
			activity.setSearchPanel(activity.headerView, true);
			activity.requestFocusHide();
		}
	}
}
