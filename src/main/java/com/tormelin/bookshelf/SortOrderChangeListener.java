/*
 * Reacts to a sort selection by logging one analytics event for mixtureType 0 or 1 and one for
 * sortType 0 to 2; other values log nothing. List mode and the normal shelf then post message 1 to
 * uiHandler, while search mode sorts the current results through SortRunnable behind a wait
 * indicator.
 */
package com.tormelin.bookshelf;

import com.tormelin.Analytics;
import com.tormelin.common.Wait;

class SortOrderChangeListener implements SortPanelDialog.OnSortChangeListener {
	final BookShelfActivity activity;

	SortOrderChangeListener(BookShelfActivity activity){
		this.activity = activity;
	}

	@Override
	public void onSortChanged(int sortType, int mixtureType) {
		switch (mixtureType) {
		case 0:
			Analytics.trackEventValue(activity, "10018", "\u4e66\u67b6_\u6392\u5e8f_\u6587\u4ef6\u5939\u5728\u524d");
			break;
		case 1:
			Analytics.trackEventValue(activity, "10019", "\u4e66\u67b6_\u6392\u5e8f_\u6587\u4ef6\u5939\u5728\u540e");
			break;
		}

		switch (sortType) {
		case 0:
			Analytics.trackEventValue(activity, "10020", "\u4e66\u67b6_\u6392\u5e8f_\u6309\u4e66\u7c4d\u540d\u79f0\uff08A-Z\uff09");
			break;
		case 1:
			Analytics.trackEventValue(activity, "10021", "\u4e66\u67b6_\u6392\u5e8f_\u6309\u5165\u67b6\u65f6\u95f4\uff08\u65b0-\u65e7\uff09");
			break;
		case 2:
			Analytics.trackEventValue(activity, "10022", "\u4e66\u67b6_\u6392\u5e8f_\u6309\u9605\u8bfb\u65f6\u95f4\uff08\u65b0-\u65e7\uff09");
			break;
		}
		
		if (activity.isListMode) {
			activity.uiHandler.sendEmptyMessage(1);
		}
		else if (activity.isSearchMode) {
			// In search mode, an empty or missing result list skips the sort entirely.
			if (activity.getBookshelfItems() == null || activity.getBookshelfItems().isEmpty()) {
	    		return;
			}
			Wait.waitAndRun(activity.shelfContext, new SortRunnable(this));
		}
		else {
			activity.uiHandler.sendEmptyMessage(1);
		}
	}
}
