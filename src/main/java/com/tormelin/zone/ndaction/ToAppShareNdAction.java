/*
 * Shares app content from an ndaction:shareto(...) link. The arguments are read as URL query
 * parameters: target, title, img, Intro and url. The intro is framed by two app string resources
 * and cut to fit a 130-character budget. The content is stored with
 * ShareDownUpActivity.setShareContent, and then shareApp starts the share for the chosen platform
 * with a ToAppShareListener.
 */
package com.tormelin.zone.ndaction;

import android.net.Uri;
import android.webkit.WebView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.share.ShareDownUpActivity;

public class ToAppShareNdAction extends NdAction {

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
    	if(actionStr.indexOf("ndaction:shareto(") == 0)
    		actionStr = actionStr.replace("ndaction:shareto(", "");
    	
    	Uri itemUri;
    	// indexOf finds the first ')', so the closing bracket is dropped only when that ')' is the
    	// last character. A ')' earlier in the arguments leaves the text unchanged. Putting an
    	// http URL and '?' in front makes the arguments the query part, which getQueryParameter
    	// can read.
    	if(actionStr.indexOf(")") == actionStr.length()-1)
    		itemUri = Uri.parse("http://www.baidu.com?" + actionStr.substring(0, actionStr.length()-1));
    	else 
    		itemUri = Uri.parse("http://www.baidu.com?" + actionStr);
    	
    	// getQueryParameter already decodes its value, so Uri.decode decodes it a second time. For
    	// example, "%2520" ends up as a space.
    	String SharePlatform = Uri.decode(itemUri.getQueryParameter("target"));
        String ShareTitle = Uri.decode(itemUri.getQueryParameter("title"));
        String ShareUrl = Uri.decode(itemUri.getQueryParameter("img"));
        String ShareContent = Uri.decode(itemUri.getQueryParameter("Intro"));
        String ShareWholeUrl = Uri.decode(itemUri.getQueryParameter("url"));

        String pre = ApplicationInit.appContext.getResources().getString(R.string.changdu_share);
        String behind = ApplicationInit.appContext.getResources().getString(R.string.app_name);
        //字数和
        int total = 130;
        //已知字符长度
        int length = pre.length() + (ShareWholeUrl == null ? 0 : ShareWholeUrl.length()) + behind.length();
        
        // A longer intro is cut to total - length characters and ends with an ellipsis. Math.max
        // keeps the cut at 0 when the fixed parts alone exceed 130. A shorter intro ends with a
        // full stop. Both forms end with "@" and the app name.
        if(ShareContent != null && ShareContent.length() > total - length) {
        	ShareContent = ShareContent.substring(0, Math.max(0, total - length));
        	ShareContent = pre + ShareContent + "···" + "@" + behind;
        } else 
        	ShareContent = pre + ShareContent + "。" + "@" + behind;
        

    	ToAppShareListener mListener = new ToAppShareListener(this);
    	ShareDownUpActivity.setShareContent(ShareTitle, ShareContent, ShareUrl, ShareWholeUrl);
    	
        ShareDownUpActivity.shareApp(getActivity(), SharePlatform, mListener);
    	return  0;
    }

    @Override
    public String getActionName() {
    	return "shareto";
    }
}
