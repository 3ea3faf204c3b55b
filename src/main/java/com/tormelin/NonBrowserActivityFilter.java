/*
 * Filter that accepts an activity only when its type is none of eight excluded kinds: info
 * browser, other, typeface, download panel, both sync types, bookshelf and bookshop.
 */
package com.tormelin;

import com.tormelin.common.ActivityStack;

class NonBrowserActivityFilter implements ActivityStack.ActivityFilter {
	final DownloadOpenListener host;

	NonBrowserActivityFilter(DownloadOpenListener host) {
		super();
		this.host = host;
	}

	@Override
	public boolean accept(BaseActivity activity) {
		// The constants are the receivers of equals, so a null activity type passes every test and
		// is accepted.
		BaseActivity.ActivityType atype = activity.getActivityType();
		return !BaseActivity.ActivityType.info_browser.equals(atype)
				&& !BaseActivity.ActivityType.other.equals(atype)
				&& !BaseActivity.ActivityType.typeface.equals(atype)
				&& !BaseActivity.ActivityType.download_panel.equals(atype)
				&& !BaseActivity.ActivityType.synchro_dialog.equals(atype)
				&& !BaseActivity.ActivityType.synchro_shelf.equals(atype)
				&& !BaseActivity.ActivityType.bookshelf.equals(atype)
				&& !BaseActivity.ActivityType.bookshop.equals(atype);
	}
}
