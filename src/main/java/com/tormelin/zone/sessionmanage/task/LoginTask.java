/*
 * Logs a given account in on a worker thread and applies the result to the UI. The background step
 * logs in with the account's credentials or, when getAcc is empty, only fetches user info; on code
 * 0 it merges any login response, saves and installs the session, posts delayed tasks and resets
 * the message database. handleResult hides the wait dialog, shows a toast, calls the optional
 * LoginCallback and, when finishActivity is set, finishes the host and any user_login activity on
 * the stack. create builds a task and also sets its callback.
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
import com.tormelin.WaitingHost;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ActivityStack;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;
import com.tormelin.home.Changdu;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.DelayedTaskPoster;
import com.tormelin.zone.sessionmanage.LoginManager;
import com.tormelin.zone.sessionmanage.SessionHelper;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;

/**
 * 登陆任务类
 */
public class LoginTask extends AsyncTask<String, Integer, SessionResult> {
    /**
     * Supplies the activity for context, toasts and finishing, and shows or hides the wait dialog.
     */
    private WaitingHost host;
    private boolean showWaiting = false;
    /**
     * Replaced by the merged session when the login returned a response, so the success callback
     * receives the updated object.
     */
    private UserInfo2 account;
    private boolean reserved = false;
    /**
     * Passed to setResult when the host finishes after a successful login.
     */
    private Intent resultIntent = null;
    private LoginCallback callback;
    /**
     * Defaults to true; only the second constructor and create can turn it off.
     */
    private boolean finishActivity = true;


    /**
     * Runs on the worker thread, preparing a Looper first only when the thread has none, since
     * Looper.prepare throws if called twice on one thread.
     */
    protected SessionResult login(String... params) {
        LoginManager loginer = new LoginManager(host.getActivity());
        SessionResult result = new SessionResult();

        if (Looper.myLooper() == null)
            Looper.prepare();

        try {
            LoginOutcome record = null;
            if (!android.text.TextUtils.isEmpty(account.getAcc())) {
                record = loginer.login(account.getAccount(), account.getAcc(), account.getAccountType());
                Logger.debug("$$ Login: operateCode: " + record.code);
            } else
                record = loginer.fetchUserInfo();

            if (record != null && record.code == 0) {
                if (record.loginResponse != null)
                    account = new UserInfo2().fillFromLoginOutcome(account, record);
                SessionHelper.saveSession(this.account, host.getActivity());
                UserSessionManager.setCurrentSession(this.account);
                DelayedTaskPoster.postDelayed();
                result.setStatus(SessionResult.STATE_SUCCESS);
                DatabaseManager.resetMessageDB();

                onLoginFailed();
            } else {
                result.setStatus(SessionResult.STATE_FAILURE);
                // The failure text prefers the outcome's own message and falls back to
                // LoginManager's message.
                if (record != null && !TextUtils.isEmpty(record.message)) {
                    result.setMessage(record.message);
                } else {
                    result.setMessage(loginer.getMessage());
                }

                // Code 2 additionally sets the current session to null.
                if (record != null && record.code == 2) {
                    UserSessionManager.setCurrentSession(null);
                }
            }

        } catch (Exception ex) {
            // An exception fails without a message, so handleResult shows the generic
            // login-failure string.
            Logger.error(ex);
            result.setStatus(SessionResult.STATE_FAILURE);
        }

        return result;
    }

    private void onLoginFailed() {
    }

    public LoginTask(WaitingHost host, boolean showWaiting, UserInfo2 account, boolean reserved, Intent resIntent) {
        this.host = host;
        this.showWaiting = showWaiting;
        this.account = account;
        this.reserved = reserved;
        this.resultIntent = resIntent;
    }

    public LoginTask(WaitingHost host, boolean showWaiting, UserInfo2 account, Intent resIntent, boolean finishActivity) {
        this.host = host;
        this.showWaiting = showWaiting;
        this.account = account;
        this.resultIntent = resIntent;
        this.finishActivity = finishActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showWaiting) {
            host.showWaiting(0);
        }
    }

    /**
     * Runs on the UI thread; resetting showWaiting before hideWaiting means the dialog is hidden
     * at most once per task.
     */
    protected void handleResult(SessionResult result) {
        super.onPostExecute(result);
        Logger.debug("$$ Login: onPostExecute: " + result.getStatus());
        if (result.getStatus() == SessionResult.STATE_SUCCESS) {
            Toast.makeText(host.getActivity(), R.string.session_message_loginSuccess, Toast.LENGTH_LONG).show();
            if (showWaiting) {
                showWaiting = false;
                host.hideWaiting();
                Logger.debug("$$ Login: hideWaiting!");
            }
            //主界面更新状态
            Changdu.refreshSessionUi();
            if (callback != null) {
                callback.onLoginSucceeded(account);
            }
            if (finishActivity) {
                // Finishes the host with RESULT_CANCELED, then also finishes any user_login activity
                // left on the stack.
                host.getActivity().setResult(Activity.RESULT_CANCELED, resultIntent);
                host.getActivity().finish();
                // The filter accepts any user_login activity; the instanceof check then limits
                // finishing to a UserLoginActivity.
                BaseActivity activity = ActivityStack.getInstance().findActivity(new UserLoginFilter(this));
                if (activity != null && activity instanceof UserLoginActivity) {
                    activity.finish();
                }
            }
            Logger.debug("$$ Login: return: ACTION_SUCCESS");
        } else {
            if (showWaiting) {
                showWaiting = false;
                host.hideWaiting();
                Logger.debug("$$ Login: hideWaiting!");
            }
            if (!TextUtils.isEmpty(result.getMessage())) {
                Toast.makeText(host.getActivity(), result.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(host.getActivity(), R.string.session_message_loginFail, Toast.LENGTH_LONG).show();
            }

            if (callback != null) {
                callback.onLoginFailed();
            }

            Logger.debug("$$ Login: return: ACTION_UNKNOW");
        }
    }

    @Override
    protected SessionResult doInBackground(String... params) {
        return login(params);
    }

    @Override
    protected void onPostExecute(SessionResult result) {
        handleResult(result);
    }

    /**
     * The parameter b is the showWaiting flag; reserved is fixed to false, and finishActivity and
     * callback are set on the new task directly.
     */
    public static LoginTask create(BaseActivity baseActivity, boolean b, UserInfo2 userInfo,
                                   Intent resultIntent, LoginCallback callback, boolean finishActivity) {
        LoginTask task = new LoginTask(baseActivity, b, userInfo, false, resultIntent);
        task.finishActivity = finishActivity;
        task.callback = callback;
        return task;
    }

    /**
     * 访问1001协议
     *
     * @param url
     */
    public static void fetchUrl(String url) {
        // Null or empty urls are skipped. Caching is switched on only around this one download and
        // then off again, after which the calling thread sleeps for one second.
        if (!TextUtils.isEmpty(url)) {
            Logger.debug(url);
            Logger.debug("$$ Login: 访问1001接口.");

            DownloadHelper.setCacheEnabled(true);
            DownloadManager.getInstance().download(url, -1, null);
            DownloadHelper.setCacheEnabled(false);

            Logger.debug("$$ Login: 1001 ok");
            try {
                Thread.sleep(1000);
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
    }

    /**
     * Receives the outcome on the UI thread: the possibly merged session on success, or a bare
     * notice on failure.
     */
    public interface LoginCallback {
        public void onLoginSucceeded(UserInfo2 newSession);

        void onLoginFailed();
    }
}
