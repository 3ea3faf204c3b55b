/*
 * Matches non-null activities whose type is user_login, so LoginTask can find a login screen still
 * on the activity stack and finish it after a successful login.
 */
package com.tormelin.zone.sessionmanage.task;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

class UserLoginFilter implements ActivityStack.ActivityFilter {
    final LoginTask owner;

    UserLoginFilter(LoginTask loginTask) {
        this.owner = loginTask;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        return activity != null && activity.getActivityType() == BaseActivity.ActivityType.user_login;
    }
}
