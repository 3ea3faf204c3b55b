/*
 * Handles webshare actions. The raw action is stripped to its query text, and title, image, intro,
 * target URL and flags are read from it. A share text capped near 130 characters is built, then
 * the share dialog opens with a ToWebsheraShareListener. The refresh and type values go into
 * static fields of ShareUiActivity before the dialog opens.
 */
package com.tormelin.zone.ndaction;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.share.ShareDownUpActivity;
import com.tormelin.share.ShareUiActivity;

/**
 * 快速分享网页内容
 */
public class ToWebsheraNdAction extends NdAction {
    @Override
    protected int handleInWebView(WebView webView, ActionUrl action, NdActionHandler handler) {
        super.handleInWebView(webView, action, handler);
        if (action == null) {
            return -1;
        }
        String actionSign = action.getRawAction();
        String indexString = "ndaction:webshare(";
        // The prefix and a trailing ) are stripped so that only key=value text remains;
        // ndaction:webshare(a=1) becomes a=1.
        if(actionSign.indexOf(indexString)==0){
            actionSign = actionSign.replace(indexString, "");
        }
        // indexOf finds the first ), so the last character is dropped only when it is the only )
        // in the text.
        if(actionSign.indexOf(")")==(actionSign.length()-1)){
            actionSign = actionSign.substring(0, actionSign.length()-1);
        }
        // Appending the text as the query of a fixed http URL lets getQueryParameter read each
        // key.
        Uri parauri = Uri.parse("http://www.baidu.com?" + actionSign);
        String webTitle = Uri.decode(parauri.getQueryParameter("title"));
        String webUrl = Uri.decode(parauri.getQueryParameter("img"));
        // Keys are case-sensitive: the intro is read from Intro with a capital I.
        String webIntro = Uri.decode(parauri.getQueryParameter("Intro"));
        String targetUrl = Uri.decode(parauri.getQueryParameter("url"));
        String sourceType = parauri.getQueryParameter("type");
        String forceFinish = parauri.getQueryParameter("refresh");
        String showType = parauri.getQueryParameter("target");
        // refresh=1 sets forceFinish, and any other or missing value clears it. A missing type
        // sets sourceType to 1.
        ShareUiActivity.forceFinish = TextUtils.isEmpty(forceFinish)?false:forceFinish.equals("1");
        ShareUiActivity.sourceType = TextUtils.isEmpty(sourceType) ? "1" : sourceType;
        String tempIntro = ApplicationInit.appContext.getResources().getString(R.string.changdu_share);
        String appName = ApplicationInit.appContext.getResources().getString(R.string.app_name);
        int intro = tempIntro.length();
        // A missing "url" parameter counts as zero length.
        int TotalLength=intro+(targetUrl == null ? 0 : targetUrl.length()) + appName.length();
        String shareContent;
        // Caps the intro so that prefix, intro, URL and app name stay near 130 characters. With a
        // 10 character prefix, a 40 character URL and a 4 character name, the intro is cut to 76.
        // If TotalLength exceeds 130, the intro is cut to nothing.
        if (webIntro != null && webIntro.length() > (130 - TotalLength)) {
            webIntro = webIntro.substring(0, Math.max(0, 130 - TotalLength));
            // A cut intro ends with the ··· marker and a complete one with 。, before @ and the app
            // name.
            shareContent = tempIntro + webIntro + "···@" + appName;
        } else {
            // A null webIntro is written into the text as an empty string.
            shareContent = tempIntro + (webIntro != null ? webIntro : "") + "。@" + appName;
        }

        ToWebsheraShareListener mShareListener = new ToWebsheraShareListener(ToWebsheraNdAction.this);
        ShareDownUpActivity.setShareContent(webTitle, shareContent, webUrl, targetUrl);
        // The target parameter is passed as the dialog's show type and may be null.
        ShareDownUpActivity.showShareDialog(getActivity(), showType, mShareListener);
        // Returns 0 once the dialog is requested; only a null action gives -1.
        return 0;
    }

    @Override
    protected int handleWithoutView(ActionUrl action, NdActionHandler handler, boolean isSync) {
        // Delegates with no WebView and no handler. The share path passes the WebView only to the
        // base method.
        return handleInWebView(null, action, null);
    }

    @Override
    public String getActionName() {
        return "webshare";
    }

}
