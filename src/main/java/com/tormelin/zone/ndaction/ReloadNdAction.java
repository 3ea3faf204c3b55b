/*
 * Handles the reload action: the WebView reloads, unless a handler is present and the view is
 * tagged as expandable.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.R;

/**
 * 重新加载页面
 *
 */
public class ReloadNdAction extends NdAction {

	public static String RELOAD_EXPAND_TAG = "reload_expand";
	/**
	 * An app resource id is used as the tag key, because View.setTag with a key needs a resource
	 * id; the tag value must equal RELOAD_EXPAND_TAG.
	 */
	public static int TAG_KEY_ID = R.string.app_name;

	@Override
	public int handleInWebView(WebView webView, ActionUrl url,
			NdActionHandler handler) {
		super.handleInWebView(webView, url, handler);
		if (handler != null) {
			Object obj = webView.getTag(TAG_KEY_ID);
			if (obj != null && RELOAD_EXPAND_TAG.equals(obj)) {
				handler.sendEmptyMessage(3101);
			} else {
				webView.reload();
			}
		} else {
			webView.reload();
		}
		return 0;
	}

	@Override
	public String getActionName() {
		return "reload";
	}

}
