/*
 * Opens GiftMoneyDetailsActivity with no extras and returns 0. It returns -1 only when no parser
 * is given, and the action's arguments are never read.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.bookshelf.usergrade.GiftMoneyDetailsActivity;

public class ToGiftMoneyAction extends NdAction {

    @Override
    protected int handleWithoutView(ActionUrl actionUrlParser, NdActionHandler netHandler, boolean actionPage) {
    	return this.handleInWebView(null, actionUrlParser, null);
    }

    @Override
    protected int handleInWebView(WebView webView, ActionUrl actionUrlParser, NdActionHandler netHandler) {
    	super.handleInWebView(webView, actionUrlParser, netHandler);
    	if(actionUrlParser == null)
    		return -1;

        // This launches the same screen as the togiftaccount action.
        Intent intent = new Intent(getActivity(), GiftMoneyDetailsActivity.class);
        getActivity().startActivity(intent);
        return 0;
    }

    @Override
    public String getActionName() {
    	return "togiftmoney";
    }
}
