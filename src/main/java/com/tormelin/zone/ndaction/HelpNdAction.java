/*
 * Handles the "help" action by asking HelpFileHelper for the help file path and opening that file
 * when HelpFileHelper reports it available. Otherwise it shows the help_not_exist toast. It always
 * returns 0.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.util.file.HelpFileHelper;

public class HelpNdAction extends NdAction {

	@Override
	protected int handleInWebView(WebView webView, ActionUrl actionUrl, NdActionHandler handler) {
		super.handleInWebView(webView, actionUrl, handler);
		String path = HelpFileHelper.getHelpFilePath(getActivity());
		if (HelpFileHelper.isHelpFileAvailable(path, getActivity())) {
			HelpFileHelper.openHelpFile(getActivity(), path);
		} else {
			ToastUtils.showResShort(R.string.help_not_exist);
		}
		return 0;
	}

	@Override
	public String getActionName() {
		return "help";
	}

}
