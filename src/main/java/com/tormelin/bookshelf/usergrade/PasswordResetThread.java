/*
 * Runs the password change off the caller's thread and reports back through the activity's
 * handler. It builds a NetWriter request with the encrypted old password, when one is given, and
 * the encrypted new password, then fetches a BaseResponse; on resultState 10000 it stores the new
 * encrypted password in the current session before sending 0. Other replies send -1 with errMsg; a
 * null reply or any exception sends 1. Every send is skipped while activity.handler is null.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.changdulib.util.CipherUtil;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.SessionDatabase;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

/**
 * 密码修改线程
 */
class PasswordResetThread extends Thread {
    final ResetPasswardActivity activity;
    final String newPassword;
    final String oldPassword;

    PasswordResetThread(ResetPasswardActivity activity, String oldPassword, String newPassword) {
        super();
        this.activity = activity;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public void run() {
        try {
            String url;
            NetWriter writer = new NetWriter();
            // An empty old password leaves out the oldpwd field, so the request then carries only
            // Pwd.
            if (!TextUtils.isEmpty(this.oldPassword)) {
                writer.append("oldpwd", CipherUtil.getInstance().encrypt("n7=7=7d", this.oldPassword));
            }
            writer.append("Pwd", CipherUtil.getInstance().encrypt("n7=7=7d", this.newPassword));
            url = writer.url(605);
            // The reply is read from fetch's return value with no callback, so nothing after this
            // runs until fetch returns.
            ProtocolData.BaseResponse response = new NetDataLoader(Looper.getMainLooper()).
                    fetch(NetDataLoader.DataType.ACT, 7001, url.toString(), ProtocolData.BaseResponse.class);

            if (response == null) {
                if (this.activity.handler != null) {
                    // With a PasswordResetHandler, 1 matches no case and reaches its default
                    // branch, which still hides the waiting view first.
                    this.activity.handler.sendEmptyMessage(1);
                    return;
                }
                return;
            } else if (response.resultState == 10000) {
                UserInfo2 userInfo = UserSessionManager.getCurrentSession();
                if (userInfo != null) {
                    // The stored session gets the new password, encrypted as login keeps it, and is
                    // written back to the database before the UI is told.
                    userInfo.setAcc(CipherUtil.getInstance().encrypt("n7=7=7d", this.newPassword));
                    UserSessionManager.setCurrentSession(userInfo);
                    new SessionDatabase().saveSession(UserSessionManager.getCurrentSession());
                }
                if (this.activity.handler != null) {
                    this.activity.handler.sendEmptyMessage(0);
                    return;
                }
                return;
            } else {
                // errMsg may be null or empty; PasswordResetHandler then shows its generic failure
                // text instead.
                Message message = new Message();
                message.what = -1;
                message.obj = response.errMsg;
                if (this.activity.handler != null) {
                    this.activity.handler.sendMessage(message);
                    return;
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.activity.handler != null) {
                this.activity.handler.sendEmptyMessage(1);
                return;
            }
            return;
        }
    }
}
