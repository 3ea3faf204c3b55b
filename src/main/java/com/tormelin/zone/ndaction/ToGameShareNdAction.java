/*
 * Starts a game share from an ndaction:gameshare(...) link. The arguments are read as query
 * parameters: target, title, img, Intro and url. They are stored with
 * ShareDownUpActivity.setShareContent, and then shareGame runs with a ToGameShareListener. Unlike
 * the app share, the intro is passed on unchanged. The listener also gets the web view, which is
 * null when the action runs without a view.
 */
package com.tormelin.zone.ndaction;

import android.net.Uri;
import android.webkit.WebView;

import com.tormelin.share.ShareDownUpActivity;

public class ToGameShareNdAction extends NdAction {

    @Override
    protected int handleWithoutView(ActionUrl actionUrlParser, NdActionHandler netHandler, boolean actionPage) {
    	return this.handleInWebView(null, actionUrlParser, null);
    }

    @Override
    protected int handleInWebView(WebView webView, ActionUrl actionUrlParser, NdActionHandler netHandler) {
    	super.handleInWebView(webView, actionUrlParser, netHandler);
    	if(actionUrlParser == null)
    		return -1;

    	String actionStr = actionUrlParser.getRawAction();
    	if(actionStr.indexOf("ndaction:gameshare(") == 0)
    		actionStr = actionStr.replace("ndaction:gameshare(", "");
    	
    	Uri itemUri;
    	// Only a ')' that is the final character is treated as the closing bracket and dropped.
    	// The '?' prefix turns the arguments into a query that getQueryParameter can read.
    	if(actionStr.indexOf(")") == actionStr.length()-1)
    		itemUri = Uri.parse("http://www.baidu.com?" + actionStr.substring(0, actionStr.length()-1));
    	else 
    		itemUri = Uri.parse("http://www.baidu.com?" + actionStr);
    	
    	// Each value is decoded twice, once by getQueryParameter and once by Uri.decode. A missing
    	// key yields null from getQueryParameter.
    	String SharePlatform = Uri.decode(itemUri.getQueryParameter("target"));
		String ShareTitle = Uri.decode(itemUri.getQueryParameter("title"));
		String ShareUrl = Uri.decode(itemUri.getQueryParameter("img"));
		String ShareContent = Uri.decode(itemUri.getQueryParameter("Intro"));
		String ShareWholeUrl = Uri.decode(itemUri.getQueryParameter("url"));

    	ToGameShareListener mListener = new ToGameShareListener(this, webView);
    	ShareDownUpActivity.setShareContent(ShareTitle, ShareContent, ShareUrl, ShareWholeUrl);
    	
        ShareDownUpActivity.shareGame(getActivity(), SharePlatform, mListener);

        return 0;
    }

    @Override
    public String getActionName() {
    	return "gameshare";
    }
}
