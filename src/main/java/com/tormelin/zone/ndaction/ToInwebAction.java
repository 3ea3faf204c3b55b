/*
 * Opens the action's URL in an in-app browser. handleInWebView adds base parameters through
 * NetWriter, reads an optional orientation index as an integer mode and builds the intent with
 * createIntent. Subclasses override createIntent to change the screen or the extras. Markers found
 * in the URL then switch off refresh or slide-to-exit.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ShowInfoBrowserActivity;

public class ToInwebAction extends NdAction {

	@Override
	protected int handleWithoutView(ActionUrl actionUrlParser, NdActionHandler netHandler, boolean actionPage) {
		return this.handleInWebView(null, actionUrlParser, null);
	}

	@Override
	protected int handleInWebView(WebView webView, ActionUrl actionUrlParser, NdActionHandler netHandler) {
		super.handleInWebView(webView, actionUrlParser, netHandler);
		if (actionUrlParser == null) {
			return -1;
		}
		String action = actionUrlParser.getRawAction();
		if (TextUtils.isEmpty(action)) {
			return -1;
		}
		
		action = action.trim();
		String url = actionUrlParser.getUrl();
		boolean hasParams = url.contains("?");
		url = NetWriter.addBaseParatoUrl(url,hasParams);
		int mode = 0;
		// When getIndex returns null the mode stays 0. The base createIntent ignores the mode.
		String orientation = actionUrlParser.getIndex();
		if (orientation != null) {
			mode = Integer.parseInt(orientation.trim());
		}
		Intent intent = createIntent(url, mode);
		// The markers are searched anywhere in the URL after base parameters are added, including
		// in query values. This is done after createIntent, so it also applies to intents built by
		// subclasses.
		if(url.contains("refreshdisable")) {
			intent.putExtra("layout_to_refresh_enable", false);
		}
		if(url.contains("flyexitdisable")) {
			intent.putExtra("slide_to_exit", false);
		}
		getActivity().startActivity(intent);
		return 0;
	}

	/**
	 * Builds the default ShowInfoBrowserActivity intent with the URL in "code_visit_url".
	 * Subclasses override this to target another screen or to add extras.
	 */
	public Intent createIntent(String url, int mode) {
		Intent intent = new Intent(getActivity(),ShowInfoBrowserActivity.class);
		intent.putExtra("code_visit_url",url);
		return intent;
	}
	
	@Override
	public String getActionName() {
		return "toinweb";
	}
}
