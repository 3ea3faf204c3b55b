/*
 * Starts a FetchAccountIdTask on the login activity when AppUtil.hasDelegateFlags accepts the
 * clicked view's hash code with 500; otherwise the click is ignored.
 */
package com.tormelin.zone.sessionmanage;

import android.view.View;

import com.tormelin.util.AppUtil;
import com.tormelin.zone.sessionmanage.task.FetchAccountIdTask;

class SessionTaskClickListener implements View.OnClickListener {
    final UserLoginActivity activity;

    SessionTaskClickListener(UserLoginActivity userLoginActivity) {
        this.activity = userLoginActivity;
    }

    @Override
    public void onClick(View view) {
        if (AppUtil.hasDelegateFlags(view.hashCode(),500)) {
            new FetchAccountIdTask(this.activity, true, false).execute(new String[0]);
        }
    }
}
