/*
 * Registers an account by phone number and SMS code in the background, then updates the UI.
 * register sends params[0] as the phone and params[1] as the code with a URL built for 50035, and
 * on result state 10000 fills the account from the response, saves it, makes it current and resets
 * the message database. handleResult hides the wait dialog, shows the server text or a default in
 * a toast, refreshes the session UI and, when finishOnSuccess is set, closes this screen and any
 * user_login activity on the stack.
 */
package com.tormelin.zone.sessionmanage.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.zone.sessionmanage.LoginManager;
import com.tormelin.zone.sessionmanage.SessionHelper;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;

/**
 * 用户注册任务
 */
public class PhoneRegisterTask extends AsyncTask<String, Integer, SessionResult> {
    UserInfo2 account;
    boolean showWaiting;
    BaseActivity activity;
    Intent resultIntent;
    /**
     * When false, the screen stays open after a successful registration.
     */
    private boolean finishOnSuccess = true;

    /**
     * Needs at least two params; with fewer, the array access throws and the catch turns that into
     * STATE_FAILURE.
     */
    protected SessionResult register(String... params) {
        LoginManager loginer = new LoginManager(activity);
        SessionResult result = new SessionResult();

        if (Looper.myLooper() == null)
            Looper.prepare();
        try {
            NetWriter data = new NetWriter();
            data.append("Phone", params[0]);
            data.append("SMSCode", params[1]);
            String url = data.url(50035);
            // The loader is created with the main Looper and parses the reply as a
            // RegPhoneAccountResponse.
            ProtocolData.RegPhoneAccountResponse d = new NetDataLoader(Looper.getMainLooper()).fetch(
                    NetDataLoader.DataType.ACT,
                    7001,
                    url.toString(),
                    ProtocolData.RegPhoneAccountResponse.class
            );

            // The server's errMsg becomes the message even on success, so the success toast can
            // show it; without one, LoginManager's message is used.
            if (d != null && !TextUtils.isEmpty(d.errMsg)) {
                result.setMessage(d.errMsg);
            } else {
                result.setMessage(loginer.getMessage());
            }

            // Only result state 10000 is success; state 10003 also sets the current session to
            // null.
            if (d != null && d.resultState == 10000) {
                this.account = new UserInfo2().fillFromRegisterResponse(this.account, d);
                SessionHelper.saveSession(this.account, this.activity);
                UserSessionManager.setCurrentSession(this.account);
                result.setStatus(SessionResult.STATE_SUCCESS);
                DatabaseManager.resetMessageDB();
            } else {
                result.setStatus(SessionResult.STATE_FAILURE);
                if (d != null && d.resultState == 10003)
                    UserSessionManager.setCurrentSession(null);
            }

        } catch (Exception ex) {
            // An exception thrown after the message was set keeps that message; otherwise
            // handleResult falls back to the login-failure string.
            Logger.error(ex);
            result.setStatus(SessionResult.STATE_FAILURE);
        }

        return result;
    }


    /**
     * 构造函数
     */
    public PhoneRegisterTask(BaseActivity ctx, boolean showWaiting, UserInfo2 account, Intent resultIntent, boolean finishOnSuccess) {
        this.activity = ctx;
        this.account = account;
        this.resultIntent = resultIntent;
        this.showWaiting = showWaiting;
        this.finishOnSuccess = finishOnSuccess;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showWaiting) {
            activity.showWaiting(0);
        }
    }

    /**
     * Runs on the UI thread; the success toast prefers the message set in register over the
     * default login-success string.
     */
    protected void handleResult(SessionResult result) {
        super.onPostExecute(result);
        Logger.debug("$$ Login: onPostExecute: " + result.getStatus());
        if (result.getStatus() == SessionResult.STATE_SUCCESS) {
            if (!TextUtils.isEmpty(result.getMessage())) {
                Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.session_message_loginSuccess, Toast.LENGTH_LONG).show();
            }

            if (showWaiting) {
                showWaiting = false;
                activity.hideWaiting();
                Logger.debug("$$ Login: hideWaiting!");
            }
            //主界面更新状态
            Changdu.refreshSessionUi();
            if (finishOnSuccess) {
                // The activity finishes with result code 21842, and a user_login activity still on
                // the stack is also closed with RESULT_CANCELED.
                activity.setResult(21842, resultIntent);
                activity.finish();
                // PhoneRegisterFilter accepts any user_login activity; the instanceof check
                // narrows it to a UserLoginActivity.
                BaseActivity loginActivity = ActivityStack.getInstance().findActivity(new PhoneRegisterFilter(this));
                if (loginActivity != null && loginActivity instanceof UserLoginActivity) {
                    loginActivity.setResult(Activity.RESULT_CANCELED, resultIntent);
                    loginActivity.finish();
                }
            }
            Logger.debug("$$ Login: return: ACTION_SUCCESS");
        } else {
            if (showWaiting) {
                showWaiting = false;
                activity.hideWaiting();
                Logger.debug("$$ Login: hideWaiting!");
            }
            if (!TextUtils.isEmpty(result.getMessage())) {
                Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.session_message_loginFail, Toast.LENGTH_LONG).show();
            }
            Logger.debug("$$ Login: return: ACTION_UNKNOW");
        }
    }


    @Override
    protected SessionResult doInBackground(String... params) {
        return register(params);
    }

    @Override
    protected void onPostExecute(SessionResult result) {
        handleResult(result);
    }

}
