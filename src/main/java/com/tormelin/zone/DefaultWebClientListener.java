/*
 * Fallback listener for SuperWebViewClient. Load start, finish and error are only written to the
 * debug log, a redirect is answered with false, and URL requests are ignored.
 */
package com.tormelin.zone;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.view.SuperWebViewClient;

/**
 * Used by a web client that was given no listener: page events are only logged and redirects are
 * left to the WebView.
 */
public class DefaultWebClientListener implements SuperWebViewClient.WebClientListener {

	@Override
	public void onLoadStarted() {
		Logger.debug("web load started");
	}

	@Override
	public void onLoadFinished() {
		Logger.debug("web load finished");
	}

	@Override
	public boolean onLoadRedirect(String url) {
		return false;
	}

	@Override
	public void onLoadError() {
		Logger.debug("web load error");
	}

	@Override
	public void onUrlRequested() {
	}
}
