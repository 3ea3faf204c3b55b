/*
 * Callback for QbSdk pre-initialisation that ignores core-init completion and only logs, at debug
 * level, whether view initialisation succeeded.
 */
package com.tormelin;

import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

class PreInitListener implements QbSdk.PreInitCallback {
    final ApplicationInit application;

    PreInitListener(ApplicationInit application) {
        this.application = application;
    }

    @Override
    public void onCoreInitFinished() {
    }

    @Override
    public void onViewInitFinished(boolean initialized) {
        Log.d("0912", " onViewInitFinished is " + initialized);
    }
}
