/*
 * Handles a click on the about screen: when AppUtil.hasDelegateFlags accepts the view's hash with
 * 1500, it creates the activity's UpdateChecker on first use and starts an update check.
 */
package com.tormelin;

import android.view.View;

import com.tormelin.task.UpdateChecker;
import com.tormelin.util.AppUtil;

class AboutClickListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutClickListener(AboutActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (AppUtil.hasDelegateFlags(view.hashCode(), 1500)) {
			// The checker is stored in activity.task, so later clicks reuse the same instance
			// instead of building a new one.
			if (activity.task == null) {
				activity.task = UpdateChecker.newInstance(activity, true,
						false, true);
			}

			if (activity.task != null) {
				activity.task.startCheck(true);
			}
		}
	}
}
