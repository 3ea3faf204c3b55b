/*
 * Opens CircleAccountActivity with the "from" extra set to "circle" and starts it for a result
 * with request code 349474. ToBindPhoneAction uses the same code, so a result handler cannot tell
 * the two launches apart by code alone. It returns -1 only when no parser is given.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.circle.CircleAccountActivity;

public class ToCircleAccountAction extends NdAction {

    @Override
    protected int handleWithoutView(ActionUrl actionUrlParser, NdActionHandler netHandler, boolean actionPage) {
    	return this.handleInWebView(null, actionUrlParser, null);
    }

    @Override
    protected int handleInWebView(WebView webView, ActionUrl actionUrlParser, NdActionHandler netHandler) {
    	super.handleInWebView(webView, actionUrlParser, netHandler);
    	if(actionUrlParser == null)
    		return -1;

        Intent intent = new Intent(getActivity(), CircleAccountActivity.class);
        intent.putExtra("from", "circle");
        getActivity().startActivityForResult(intent, 349474);
        
        return 0;
    }

    @Override
    public String getActionName() {
    	return "topromoteaccount";
    }
}
