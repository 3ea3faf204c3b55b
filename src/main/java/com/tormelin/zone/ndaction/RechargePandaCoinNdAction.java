/*
 * Handles the paypandacoin action. handleInWebView keeps the web view and runs handleWithoutView,
 * which stores the action url as request; an empty rechargepandacoin_pid posts MSG_NOT_LOGGED_IN
 * to this action's own PandaCoinMessageHandler. startRecharge opens the login screen with result
 * code 10 when no usable session exists. Otherwise it copies the session's account, nickname,
 * money, gift money and user id into the PayConfig singleton before PaySdk.init, so the payment
 * SDK starts with the current user's data.
 */
package com.tormelin.zone.ndaction;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.ralmetix.app.PayConfig;
import com.ralmetix.sdk.PaySdk;

public class RechargePandaCoinNdAction extends NdAction {

    public static final String PID_ONE = "1";
    public static final String PID_TWO = "2";
    public static final String PAY_TYPE_ONE = "1";
    public static final String PAY_TYPE_ZERO = "0";
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_PLACEHOLDER_ZERO = 0;

    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private static final int MSG_NOT_LOGGED_IN = 4010;

    private static final int MSG_PAY_RESULT = 4020;

    ActionUrl request;

    private WebView webView;

    /**
     * Created with the action instance, so messages such as MSG_NOT_LOGGED_IN are handled in the
     * context of this action.
     */
    private Handler handler = new PandaCoinMessageHandler(this);

    DialogInterface.OnClickListener onClickListener = new PandaCoinCancelClickListener(this);

    @Override
    protected int handleInWebView(WebView webView, ActionUrl url,
                                  NdActionHandler handler) {
        super.handleInWebView(webView, url, handler);
        this.webView = webView;
        // The handler argument is not forwarded; only this action's own Handler receives messages.
        handleWithoutView(url, null, false);
        return 0;
    }

    @Override
    protected int handleWithoutView(ActionUrl url, NdActionHandler handler,
                                    boolean delay) {
        super.handleWithoutView(url, handler, delay);
        request = url;
        String pid = url.getParam("rechargepandacoin_pid");
        if (TextUtils.isEmpty(pid)) {
            if (this.handler != null) {
                this.handler.sendEmptyMessage(MSG_NOT_LOGGED_IN);
            }
            return RESULT_PLACEHOLDER_ZERO;
        }

        if (PID_ONE.equals(pid)) {
        } else if (PID_TWO.equals(pid)) {
        }
        return RESULT_PLACEHOLDER_ZERO;
    }

    @Override
    public String getActionName() {
        return "paypandacoin";
    }

    final void startRecharge() {
        if (!UserSessionManager.isLoggedIn()) {// 给用户选择是否登录
            Intent intent = new Intent(getActivity(), UserLoginActivity.class);
            getActivity().startActivityForResult(intent, 10);
        } else {
            onPayFinished();
            UserInfo2 session = UserSessionManager.getCurrentSession();
            // A logged-in state is not enough on its own: a null session or a user id of 0 or less
            // also sends the user to login.
            if (session == null || session.getUserId() <= 0) {
                Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                getActivity().startActivityForResult(intent, 10);
                return;
            }
            String userName = session.getAccount();
            PayConfig.getInstance().userInfo.account = userName;
            PayConfig.getInstance().userInfo.nickName = session.getNickName();
            PayConfig.getInstance().userInfo.money = session.getMoney();
            PayConfig.getInstance().userInfo.giftMoney = session.getGiftMoney();
            PayConfig.getInstance().userInfo.userId = session.getUserId();
            PaySdk.init(getActivity());
        }
    }

    public static void onPayFinished() {
    }
}
