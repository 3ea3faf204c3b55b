/*
 * Handles the share action. Sharing happens only for a logged-in user; anyone else gets the login
 * screen. Both entry points return 0.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.tip.Tip;
import com.tormelin.tip.TipBuilder;
import com.tormelin.tip.TipType;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;

public class ShareNdAction extends NdAction {

    @Override
    protected int handleInWebView(WebView webView, ActionUrl url,
                                  NdActionHandler handler) {
        return handleWithoutView(url, handler, false);
    }

    @Override
    protected int handleWithoutView(final ActionUrl url,
                                    NdActionHandler handler, boolean delay) {
        //用户登录的情况下才分享
        if (!UserSessionManager.isLoggedIn()) {// 给用户选择是否登录
            Intent intent = new Intent(getActivity(), UserLoginActivity.class);
            getActivity().startActivity(intent);
        } else {
            shareWithLocation(url);
        }

        return 0;
    }


    /**
     * Builds a location tip. An auto-dismissing tip is shown with a ShareNdActionCallback that
     * holds the url; any other tip is never shown, and onShareDone runs at once.
     */
    private void shareWithLocation(final ActionUrl url) {
        TipBuilder builder = new TipBuilder(getActivity());
        builder.setType(TipType.LOCATION);
        Tip tip = builder.build();
        if (tip.isAutoDismiss()) {
            tip.show(new ShareNdActionCallback(this, url));
            return;
        }
        onShareDone(url);
    }

    void onShareDone(ActionUrl url) {
    }

    @Override
    public String getActionName() {
        return "share";
    }
}
