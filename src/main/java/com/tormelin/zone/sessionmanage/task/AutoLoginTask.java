/*
 * Runs the startup login as an AsyncTask: doInBackground calls doAutoLogin, and onPostExecute
 * hands its SessionResult to handleResult on the UI thread. With a saved session it logs in again
 * and, on code 0, saves the session, first merging any login response; on failure the current
 * session is reset to SessionDatabase's login session. Without a saved session it fetches user
 * info through protocol 1001, saves a default session built from it and reports STATE_NEW_ACCOUNT.
 * handleResult then refreshes the session UI, rewrites the title and notifies the
 * UserInfoCallback.
 */
package com.tormelin.zone.sessionmanage.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.home.Changdu;
import com.tormelin.home.userinfo.UserInfoCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.LoginManager;
import com.tormelin.zone.sessionmanage.SessionDatabase;
import com.tormelin.zone.sessionmanage.SessionHelper;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

/**
 * 自动登录任务类
 */
public class AutoLoginTask extends AsyncTask<String, Integer, SessionResult> {

    /**
     * Used to read the saved session, to build LoginManager and to format the title; saving uses
     * the application context instead.
     */
    private Context context;
    /**
     * Optional; when null, every callback step in handleResult is skipped.
     */
    private UserInfoCallback callback = null;

    /**
     * Runs on the worker thread. If the first-load branch throws, the status keeps its int default
     * of 0, which equals no STATE constant, so handleResult then changes nothing.
     */
    protected SessionResult doAutoLogin(String... params) {
        SessionResult result = new SessionResult();
        // Locks on the task itself, so concurrent calls to doAutoLogin on the same instance run
        // one after another.
        synchronized (this) {
            //检查上次是否已经登录
            UserInfo2 lastUser = SessionHelper.getActiveSession(this.context);
            // Prepares a Looper for this worker thread only when it has none, since Looper.prepare
            // throws if called twice on one thread.
            if (Looper.myLooper() == null)
                Looper.prepare();
            if (lastUser != null) {
                //自动登陆
                LoginManager loginer = new LoginManager(this.context);
                Message msg = new Message();
                msg.setData(new Bundle());
                try {
                    LoginOutcome record = null;
                    // A non-empty getAcc value triggers a full login; otherwise only user info is
                    // fetched again for the saved session.
                    if (!android.text.TextUtils.isEmpty(lastUser.getAcc())) {
                        record = loginer.login(lastUser.getAccount(), lastUser.getAcc(), lastUser.getAccountType());
                        Logger.debug("$$ Login: operateCode: " + record.code);
                    } else
                        record = loginer.fetchUserInfo();

                    if (record != null && record.code == 0) {
                        // With a login response, a new session is built from the saved one plus
                        // the outcome, and vip level and phone are copied from the response;
                        // without one, the saved session is kept as is.
                        if (record.loginResponse != null) {
                            UserInfo2 newSession = new UserInfo2().fillFromLoginOutcome(lastUser, record);
                            newSession.setVipLv(record.loginResponse.vipLv);
                            newSession.setPhone(record.loginResponse.phone);
                            lastUser = newSession;
                        }
                        SessionHelper.saveSession(lastUser, ApplicationInit.appContext);
                        UserSessionManager.setCurrentSession(lastUser);
                        result.setStatus(SessionResult.STATE_SUCCESS);
                    } else {
                        Logger.error(loginer.getMessage());
                        result.setStatus(SessionResult.STATE_FAILURE);            //这里需要把session恢复为忘记登录的样子
                        //如果登录失败就把当前的session改为最初的
                        UserSessionManager.setCurrentSession(new SessionDatabase().getLoginSession());
                    }

                } catch (Exception ex) {
                    Logger.error(ex.toString());
                    result.setStatus(SessionResult.STATE_FAILURE);
                }
            } else {//如果是初次加载
                try {
                    // First load: builds the request URL for protocol 1001 and fetches it as a
                    // GetUserInfoResponse.
                    String url = new NetWriter().url(1001);
                    ProtocolData.GetUserInfoResponse res =
                            new NetDataLoader().fetch(NetDataLoader.DataType.ACT, 1001, url.toString(), ProtocolData.GetUserInfoResponse.class);
                    // The response is kept in the result for the callback, and a default session
                    // filled from it becomes current and is saved.
                    if (res != null) {
                        result.setUserInfo(res);
                        UserInfo2 defaultSession = new UserInfo2();
                        defaultSession = new UserInfo2().fillFromUserInfoResponse(defaultSession, res);
                        UserSessionManager.setCurrentSession(defaultSession);
                        SessionHelper.saveSession(defaultSession, ApplicationInit.appContext);
                        result.setStatus(SessionResult.STATE_NEW_ACCOUNT);
                    } else {
                        result.setStatus(SessionResult.STATE_FAILURE);
                        ToastUtils.showResShort(R.string.common_message_netConnectFail);
                    }
                } catch (Exception e) {
                    Logger.error(e.toString());
                }

            }
        }

        return result;
    }


    /**
     * Runs on the UI thread. Only STATE_SUCCESS refreshes the session UI; SUCCESS or NEW_ACCOUNT
     * rewrite the title with the current account, call onLoadStart for a new account and then
     * onUserInfo when user info is present. STATE_FAILURE changes nothing here.
     */
    protected void handleResult(SessionResult result) {
        super.onPostExecute(result);
        if (result.getStatus() == SessionResult.STATE_SUCCESS) {
            //主界面更新状态
            Changdu.refreshSessionUi();
        }
        if (result.getStatus() == SessionResult.STATE_SUCCESS || result.getStatus() == SessionResult.STATE_NEW_ACCOUNT) {
            // The title view is a static field that can be null, in which case the title is left
            // alone.
            if (Changdu.titleView != null) {
                String str = this.context.getString(R.string.session_label_logout, UserSessionManager.getCurrentSession().getAccount());
                Changdu.titleView.setText(str);
            }
            if (result.getStatus() == SessionResult.STATE_NEW_ACCOUNT) {
                if (callback != null)
                    callback.onLoadStart();
            }
            // doAutoLogin sets user info only on the first-load path, so onUserInfo fires only
            // together with STATE_NEW_ACCOUNT.
            if (callback != null && result.getUserInfo() != null) {
                callback.onUserInfo(result.getUserInfo());
            }
        }
    }

    @Override
    protected SessionResult doInBackground(String... params) {
        return doAutoLogin(params);
    }

    @Override
    protected void onPostExecute(SessionResult result) {
        handleResult(result);
    }

    /**
     * 构造函数
     */
    public AutoLoginTask(Context ctx, UserInfoCallback callback) {
        this.context = ctx;
        this.callback = callback;
    }
}
