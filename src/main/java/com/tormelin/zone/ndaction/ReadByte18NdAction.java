/*
 * Handles readbyte18 by rewriting it into a readbyte request. When the 18 tip setting or debug
 * logging is on, it shows a confirmation dialog and returns 0 at once, leaving the outcome to
 * AdultDialogListener. Otherwise it passes the rewritten request to the listener or to
 * ReadBtyeNdAction's handling.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.webkit.WebView;

import com.tormelin.Analytics;
import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.common.ActivityStack;
import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.util.AppUtil;
import com.tormelin.util.NumberParser;

public class ReadByte18NdAction extends ReadBtyeNdAction {
	
	private String prefix18 = "ndaction:readbyte18";
	private String prefixByte = "ndaction:readbyte";
	
	int resultCode;
	
	/**
	 * The request is parsed with the prefix rewritten, so "ndaction:readbyte18(x)" becomes
	 * "ndaction:readbyte(x)". It is package-visible, like resultCode.
	 */
	ActionUrl request;
	
	@Override
	protected int handleInWebView(WebView view, ActionUrl actionUrl, NdActionHandler handler) {
		return handleWithoutView(actionUrl, handler, false);
	}
	
	@Override
	protected int handleWithoutView(ActionUrl actionUrl,
			NdActionHandler handler, boolean bsWebView) {
		resultCode = 0;
		request = ActionUrl.parse(actionUrl.getRawAction().replace(prefix18, prefixByte));
		if (AppUtil.isShow18() || AppConfig.debugLogEnabled) {
			Activity activity = getActivity();
			if (activity == null) {
				// Falls back to the top of ActivityStack when no activity was set.
				activity = ActivityStack.getInstance().getCurrentActivity();
			}
			ConfirmDialog d = new ConfirmDialog(activity, R.string.hite_humoral,
					R.string.readbyte_18_tip, R.string.dialog_no, R.string.dialog_yes);
			d.setListener(new AdultDialogListener(this, handler));
			d.show();
			
			Analytics.trackEventValue(ApplicationInit.appContext, "30024", 
					"\u4e66\u57ce_\u9996\u9875_18\u7981\u5f39\u7a97\u63d0\u793a\u6b21\u6570");
		} else {
			if (listener != null) {
				int tag = NumberParser.parseInt(request.getParam("pull_tag"), -1);
				// Unlike the parent, this calls the listener even when pull_tag is missing,
				// passing -1.
				listener.onByteRead(tag, request);
			} else {
				resultCode = super.handleWithoutView(request, handler, false);
			}
		}
		return resultCode;
	}
	
	@Override
	public String getActionName() {
		return "readbyte18";
	}

}
