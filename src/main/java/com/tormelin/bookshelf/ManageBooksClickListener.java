/*
 * Enters book management from the popup menu: it hides the menu if showing, turns on edit mode,
 * logs an analytics event, and runs ManageBooksRunnable 500 ms later.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.view.View;

import com.tormelin.Analytics;

class ManageBooksClickListener implements View.OnClickListener {
	final BookShelfActivity activity;

	ManageBooksClickListener(BookShelfActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.popupMenu.isShowing()) {
			activity.popupMenu.hide();
		}
		activity.setEditMode(true);

		Analytics.trackEventValue(activity, "10032", "\u4e66\u67b6_\u83dc\u5355_\u4e66\u7c4d\u7ba1\u7406");
		
		new Handler().postDelayed(new ManageBooksRunnable(this),500);
	}
}
