/*
 * Activity filter used when a download is deleted. It accepts an activity only when its type is
 * none of eight excluded kinds: info browser, other, typeface, download panel, both sync types,
 * bookshelf and bookshop.
 */
package com.tormelin;

import com.tormelin.common.ActivityStack;

class DownloadNonBrowserActivityFilter implements ActivityStack.ActivityFilter {
	final DownloadDeleteListener deleteListener;

	DownloadNonBrowserActivityFilter(DownloadDeleteListener deleteListener) {
		super();
		this.deleteListener = deleteListener;
	}

	@Override
	public boolean accept(BaseActivity activity) {
		// equals is called on the constants rather than on atype, so an activity with a null type
		// is accepted instead of throwing.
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
