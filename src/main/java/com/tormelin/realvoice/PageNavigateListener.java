/*
 * Responds to the page navigation widget: a jump request shows the chapter hint and that page's
 * chapters, and selecting a page loads it through the controller.
 */
package com.tormelin.realvoice;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.util.Logger;

class PageNavigateListener implements com.tormelin.widgets.PageNavigateView.PageListener {

	final VoiceBookCategoryActivity activity;

	PageNavigateListener(VoiceBookCategoryActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onJumpRequested(com.tormelin.widgets.PageNavigateView.PageInfo pageInfo) {
		if (AppConfig.debugLogEnabled)
			Logger.error("VoiceBookCategoryActivity, doPageSelect");

		activity.showChapterHint();
		activity.showPageChapters(pageInfo);
	}

	@Override
	public void onPageSelected(int pagerIndex, int pageNum) {
		if (AppConfig.debugLogEnabled)
			Logger.error("VoiceBookCategoryActivity, jump");
		// Setting created makes ListRefreshRunnable reposition the list once after this load.
		activity.created = true;
		activity.controller.loadPage(pagerIndex, pageNum);
	}
}
