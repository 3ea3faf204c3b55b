/*
 * Handles the locallib action: after the base web-view handling it reports statistics event (4, 0)
 * and starts FileBrowser from the current activity, which must be set, then returns 0.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.common.statistics.StatisticsReporter;

public class LocalLibNdAction extends NdAction {

	@Override
	protected int handleInWebView(WebView view, ActionUrl actionUrl, NdActionHandler handler) {
		super.handleInWebView(view, actionUrl, handler);
		
		StatisticsReporter.report(4, 0);
		
		Intent intent = new Intent(getActivity(), FileBrowser.class);
		getActivity().startActivity(intent);
		
		return 0;
	}
	
	@Override
	public String getActionName() {
		return "locallib";
	}

}
