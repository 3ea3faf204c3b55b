/*
 * After the base web-view handling, opens recent reading history through RecentHistoryOpener on
 * the current activity, passing null as its second argument, and returns 0.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.common.RecentHistoryOpener;

public class LastReadNdAction extends NdAction {
	
	@Override
	protected int handleInWebView(
			WebView view, ActionUrl actionUrl, NdActionHandler handler) {
		super.handleInWebView(view, actionUrl, handler);

		new RecentHistoryOpener(getActivity(), null).open();
		
		return 0;
	}
	
	@Override
	public String getActionName() {
		return "lastread";
	}

}
