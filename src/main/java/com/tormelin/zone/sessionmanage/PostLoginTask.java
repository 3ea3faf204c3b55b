/*
 * Extends the profile-saving task with a follow-up step: when the save completes, it starts a
 * LoginTask on the login activity for the given UserInfo2. The overriding onPostExecute does not
 * call super, so only the login runs after the save.
 */
package com.tormelin.zone.sessionmanage;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.bookshelf.usergrade.UserEditSaveTask;
import com.tormelin.zone.sessionmanage.task.LoginTask;

class PostLoginTask extends UserEditSaveTask {
    final UserLoginActivity activity2;
    final UserInfo2 userInfo;

    /**
     * The login activity is stored apart from the Activity passed to the parent constructor, so
     * the two may be different objects.
     */
    PostLoginTask(UserLoginActivity loginActivity, Activity activity, Intent intent, String avatarUrl, String nickName, int sex, String province, String city, String birthday, String country, boolean finishOnSuccess, UserInfo2 userInfo) {
        super(activity, intent, avatarUrl, nickName, sex, province, city, birthday, country, finishOnSuccess);
        this.activity2 = loginActivity;
        this.userInfo = userInfo;
    }

    @Override
    protected void onPostExecute(Object obj) {
        new LoginTask(this.activity2, true, this.userInfo, null, true).execute(new String[0]);
    }
}
