/*
 * Handles the news action by delegating to a new VisitNdAction. A fixed visit action string is
 * logged, parsed and executed with the same web view and current activity and no handler, and 0 is
 * returned.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.changdulib.util.Logger;

public class NewsNdAction extends NdAction {

	@Override
	protected int handleInWebView(WebView view, ActionUrl actionUrl, NdActionHandler handler) {
		super.handleInWebView(view, actionUrl, handler);
		
		final String ndUrl = "ndaction:visit('http://news.example/LinksForiPhone.aspx?type=news')";
		Logger.error(ndUrl);
		
		VisitNdAction visitNdAction = new VisitNdAction();
		visitNdAction.setActivity(getActivity());
		visitNdAction.execute2(view,
				ActionUrl.parse(ndUrl), 
				null,
				false);
		
		return 0;
	}
	
	@Override
	public String getActionName() {
		return "news";
	}

}
