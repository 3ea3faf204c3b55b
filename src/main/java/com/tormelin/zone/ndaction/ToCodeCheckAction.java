/*
 * Opens CodeCheckActivity with an empty "code" extra. A parser with a non-empty raw action is
 * required, otherwise it returns -1. The action's arguments are never read.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.bookshelf.usergrade.CodeCheckActivity;

public class ToCodeCheckAction extends NdAction {

    @Override
    protected int handleWithoutView(ActionUrl actionUrlParser, NdActionHandler netHandler, boolean actionPage) {
    	return this.handleInWebView(null, actionUrlParser, null);
    }

    @Override
    protected int handleInWebView(WebView webView, ActionUrl actionUrlParser, NdActionHandler netHandler) {
    	super.handleInWebView(webView, actionUrlParser, netHandler);
    	if(actionUrlParser == null || TextUtils.isEmpty(actionUrlParser.getRawAction())) {
			return -1;
		}
        Intent intent = new Intent(getActivity(), CodeCheckActivity.class);
        intent.putExtra("code", "");
        // Because the request code is negative, Android delivers no result to onActivityResult for
        // this launch, so the call acts like startActivity.
        getActivity().startActivityForResult(intent, -908767);
        return 0;
    }

    @Override
    public String getActionName() {
    	return "tocodecheck";
    }
}
