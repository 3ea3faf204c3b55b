/*
 * Matches non-null activities whose type is user_login, so PhoneRegisterTask can find a login
 * screen on the activity stack and close it after registration.
 */
package com.tormelin.zone.sessionmanage.task;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

class PhoneRegisterFilter implements ActivityStack.ActivityFilter {
    final PhoneRegisterTask owner;

    PhoneRegisterFilter(PhoneRegisterTask phoneRegisterTask) {
        this.owner = phoneRegisterTask;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        if(activity != null && activity.getActivityType() == BaseActivity.ActivityType.user_login){
            return true;
        }
        return false;
    }

}
