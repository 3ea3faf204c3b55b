/*
 * Push registration callback that passes a non-empty registration id to the activity's
 * updateDeviceToken. A null or empty id is only logged.
 */
package com.tormelin.home;

import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.IUmengRegisterCallback;

class PushRegisterCallback implements IUmengRegisterCallback {
    final Changdu activity;

    PushRegisterCallback(Changdu activity) {
        this.activity = activity;
    }

    @Override
    public void onRegistered(String registrationId) {
        if (TextUtils.isEmpty(registrationId)) {
            Log.e(Changdu.TAG, "IUmengRegisterCallback registrationId null ");
        } else {
            activity.updateDeviceToken(registrationId);
        }
    }
}
