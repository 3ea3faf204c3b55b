/*
 * ModeSetClient implementation with no binder. When asked to apply the default mode, it sends
 * SavePower.DEFAULT_MODE as an empty message to the activity's slHandler.
 */
package com.tormelin;

import android.os.IBinder;
import android.os.RemoteException;

import com.tormelin.setting.power.SavePower;
import com.tormelin.setting.settingservice.ModeSetClient;

class SettingServiceStub implements ModeSetClient {
    final BaseActivity activity;

    SettingServiceStub(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void applyDefaultMode() throws RemoteException {
        this.activity.slHandler.sendEmptyMessage(SavePower.DEFAULT_MODE);
    }
}
