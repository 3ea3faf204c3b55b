/*
 * Runnable that climbs from the activity to its top-level parent and turns on dark status-bar mode
 * there. The cartoon web reader, comic category and paragraph mark screens are skipped.
 */
package com.tormelin;

import android.app.Activity;

import com.tormelin.comic.category.ComicCategoryActivity;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.mvp.webcartoon.CartoonWebReadActivity;
import com.tormelin.paragraphmark.ParagraphMarkActivity;

class StatusBarDarkModeRunnable implements Runnable {
	final BaseActivity activity;

	StatusBarDarkModeRunnable(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		Activity root = activity;
		// Embedded activities report their host through getParent, so the loop ends at the
		// activity with no parent, e.g. child to group to root.
		while (root.getParent() != null) {
			root = root.getParent();
		}
		if (!(root instanceof CartoonWebReadActivity)
				&& !(root instanceof ComicCategoryActivity) && !(root instanceof ParagraphMarkActivity)) {
			SmartBarUtils.setStatusBarDarkMode(root);
		}
	}
}
