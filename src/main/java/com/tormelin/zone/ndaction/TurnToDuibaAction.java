/*
 * Handles the turntoduiba action by requesting protocol 50023. It first shows a waiting indicator
 * when the host is a BaseActivity. It then fetches the auto-login response asynchronously on the
 * main looper, and DuibaLoginListener receives the response together with this action and the
 * activity.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.BaseActivity;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

public class TurnToDuibaAction extends NdAction {
    @Override
    protected int handleInWebView(WebView webView, ActionUrl action, NdActionHandler handler) {
        super.handleInWebView(webView, action, handler);
        // A null action or an empty raw action returns -1 before any request starts.
        if ((action == null) || TextUtils.isEmpty(action.getRawAction())) {
            return -1;
        }
        openDuiba();
        return 0;
    }

    private void openDuiba() {
        Activity activity = getActivity();
        // A host that is not a BaseActivity gets no waiting indicator, but the request still runs.
        if (null != activity && activity instanceof BaseActivity) {
            BaseActivity ba = (BaseActivity) activity;
            ba.showWaiting(false, 1, true);
        }
        NetDataLoader loader = new NetDataLoader(Looper.getMainLooper());
        NetWriter w = new NetWriter();
        // The same id, 50023, builds the URL and labels the fetch, so the two must change
        // together.
        String url = w.url(50023);
        loader.fetchAsync(NetDataLoader.DataType.ACT, 50023, url,
                ProtocolData.GetDuibaAutoLoginResponse.class, null, null, new DuibaLoginListener(this, activity), true);
    }

    @Override
    protected int handleWithoutView(ActionUrl action, NdActionHandler handler, boolean isSync) {
        // Delegates with no WebView or handler. openDuiba takes its activity from getActivity()
        // instead.
        return handleInWebView(null, action, null);
    }

    @Override
    public String getActionName() {
        return "turntoduiba";
    }
}
