/*
 * Forwards a pull action to a registered PullListener. View-less handling runs base handling with
 * bsWebView forced false and reads pull_tag, defaulting to -1. It calls onPull only for a tag
 * other than -1 with a listener set, ignores the result and returns 0.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.util.NumberParser;

public class ReadAjaxNdAction extends NdAction{
	
	private PullListener listener;
	
	@Override
	protected int handleWithoutView(ActionUrl actionUrl,
			NdActionHandler handler, boolean bsWebView) {
		super.handleWithoutView(actionUrl, handler, false);
		if (actionUrl != null) {
			int tag = NumberParser.parseInt(actionUrl.getParam("pull_tag"), -1);
			if (tag != -1 && listener != null) {
				listener.onPull(tag, actionUrl);
			}
		}
		return 0;
	}
	
	public void setListener(PullListener listener) {
		this.listener = listener;
	}
	
	@Override
	public String getActionName() {
		return "readbyte";
	}
	
	public static interface PullListener {
		public boolean onPull(int tag, ActionUrl actionUrl);
	}

}
