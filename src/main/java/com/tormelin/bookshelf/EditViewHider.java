/*
 * On a table layout refresh, hides the shelf edit main view through the activity, but only when
 * that view exists and is visible.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;

class EditViewHider implements BookShelfTableLayout.RefreshListener {
	final BookShelfActivity activity;

	EditViewHider(BookShelfActivity activity){
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		View editView = activity.findViewById(R.id.shelf_edit_main_view);
		if (editView != null && editView.getVisibility() == View.VISIBLE) {
			activity.hideEditMainView();
		}
	}
}
