/*
 * Copies the action's URL to the clipboard and shows a CopyWxDialog. Its ToCopyWxDialogListener
 * holds the launch intent of a fixed package. When that package has no launch intent, only a toast
 * is shown. The method returns 0 whenever a parser is given.
 */
package com.tormelin.zone.ndaction;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.util.ResourceUtil2;

public class ToCopyWxNdAction extends NdAction {

	/**
	 * This is the package whose launch intent is looked up. getLaunchIntentForPackage returns null
	 * when the package is not installed or has no launcher activity.
	 */
	private final String packageName = "com.tencent.mm";

	/**
	 * The message is resolved once, when each instance is created.
	 */
	private final String notInstallMessage = ResourceUtil2
			.getString(R.string.not_install_wx);

	@Override
	protected int handleWithoutView(ActionUrl actionUrlParser, NdActionHandler netHandler, boolean actionPage) {
		return this.handleInWebView(null, actionUrlParser, null);
	}

	@Override
	protected int handleInWebView(WebView webView, ActionUrl actionUrlParser, NdActionHandler netHandler) {
		super.handleInWebView(webView, actionUrlParser, netHandler);
		if(actionUrlParser == null)
    		return -1;

	    String url = actionUrlParser.getUrl();
	    // Uses the web view's context when the action runs inside a page, and the current activity
	    // otherwise.
	    final Context mContext = webView != null ? webView.getContext() : getActivity();
	    final Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
	    if (intent == null) {
			ToastUtils.showShort(notInstallMessage);
		}else {
			ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			// The text-only ClipboardManager is used, and setText replaces whatever the clipboard
			// held.
			cm.setText(url);
			new CopyWxDialog(mContext, new ToCopyWxDialogListener(this, mContext, intent));
		}
		return 0;
	}

	@Override
	public String getActionName() {
		return "copywx";
	}
}
