/*
 * Receives the result of the protocol 41003 upload that DeviceTokenUpdateRunnable sends, and
 * records the outcome through AppUtil.setUmengPushToken. Success stores true with no id. A failed
 * state or a network error stores false together with the runnable's client id.
 */
package com.tormelin.home;

import android.util.Log;

import com.tormelin.common.data.IPullListener;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.netprotocol.ProtocolData.BaseResponse;
import com.tormelin.util.AppUtil;

class DeviceTokenPullListener implements IPullListener {
    final DeviceTokenUpdateRunnable owner;

    DeviceTokenPullListener(DeviceTokenUpdateRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onPulled(int pullCode, Object ndData, LoadOptions options) {
        handleDeviceTokenResponse(pullCode, (BaseResponse) ndData, options);
    }

    @Override
    public void onError(int pullCode, int errorCode, LoadOptions options) {
        Log.e(Changdu.TAG, "push update deviceToken errorCode:" + errorCode);
        // The client id is kept with the false flag, so the failed token is recorded rather than
        // lost.
        AppUtil.setUmengPushToken(false, owner.clientId);
    }

    public void handleDeviceTokenResponse(int pullCode, BaseResponse response, LoadOptions options) {
        // A null response records nothing at all, unlike onError.
        if (response != null) {
            if (response.resultState == 10000) {
                AppUtil.setUmengPushToken(true, null);
            } else {
                // Reached for any non-null response whose state is not 10000.
                Log.e(Changdu.TAG, "push update deviceToken error:ndData = null");
                AppUtil.setUmengPushToken(false, owner.clientId);
            }
        }
    }
}
