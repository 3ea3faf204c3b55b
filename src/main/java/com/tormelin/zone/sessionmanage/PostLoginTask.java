package com.tormelin.zone.sessionmanage;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.bookshelf.usergrade.UserEditSaveTask;
import com.tormelin.zone.sessionmanage.task.LoginTask;

/**
 * Saves user edits through UserEditSaveTask, then always logs in again with the given UserInfo2.
 */
class PostLoginTask extends UserEditSaveTask {
    final UserLoginActivity activity2;
    final UserInfo2 userInfo;

    PostLoginTask(UserLoginActivity userLoginActivity2, Activity activity, Intent intent, String str, String str2, int i, String str3, String str4, String str5, String str6, boolean z, UserInfo2 userInfo2) {
        super(activity, intent, str, str2, i, str3, str4, str5, str6, z);
        this.activity2 = userLoginActivity2;
        this.userInfo = userInfo2;
    }

    @Override
    protected void onPostExecute(Object obj) {
        new LoginTask(this.activity2, true, this.userInfo, null, true).execute(new String[0]);
    }
}
