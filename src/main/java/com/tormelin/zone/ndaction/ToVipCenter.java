/*
 * Opens the VIP screen through VipMemberActivity.start with the current activity and 1240. It
 * returns -1 only when no parser is given. Unlike most actions here, handleWithoutView passes the
 * handler on instead of null.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.bookshelf.usergrade.VipMemberActivity;

/**
 * vip开通
 *
 */

public class ToVipCenter extends NdAction {

    @Override
    protected int handleWithoutView(ActionUrl actionUrlParser, NdActionHandler netHandler, boolean actionPage) {
    	return this.handleInWebView(null, actionUrlParser, netHandler);
    }

    @Override
    protected int handleInWebView(WebView webView, ActionUrl actionUrlParser, NdActionHandler netHandler){
    	super.handleInWebView(webView, actionUrlParser, netHandler);
    	if(actionUrlParser == null) {
    		return -1;
    	}

        VipMemberActivity.start(getActivity(), 1240);
        return 0;
    }

    @Override
    public String getActionName() {
        return "tovipcenter";
    }
}
