/*
 * Launches an installed app by a fixed package name from a page action. When the package manager
 * has no launch intent for it, a not-installed toast is shown instead. Registered under the action
 * name shareto.
 */
package com.tormelin.zone.ndaction;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;

public class ToWXNdAction extends NdAction {
    @Override
    protected int handleInWebView(WebView webView, ActionUrl action, NdActionHandler handler) {
        super.handleInWebView(webView, action, handler);
        // A null action returns -1 after the base handler has already run.
        if (action == null) {
            return -1;
        }
        action.getRawAction();
        Context context = webView.getContext();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (launchIntent == null) {
            ToastUtils.showResShort(R.string.not_install_wx);
        } else {
            context.startActivity(launchIntent);
        }
        // Returns 0 whether or not the app was found.
        return 0;
    }

    @Override
    protected int handleWithoutView(ActionUrl action, NdActionHandler handler, boolean isSync) {
        return handleInWebView(null, action, null);
    }

    @Override
    public String getActionName() {
        return "shareto";
    }

}
