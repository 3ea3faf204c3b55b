/*
 * Handles the reply to an email request from RealNameCheckActivity: resultState 10000 shows a
 * success toast and finishes the activity with RESULT_OK, and any other reply shows the server
 * message.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class RealNameEmailCallback implements PullListener {
    final RealNameCheckActivity activity;

    RealNameEmailCallback(RealNameCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int resultCode, Object result, NetDataLoader.LoadOptions options) {
        this.handleResponse(resultCode, (ProtocolData.BaseResponse) result, options);
    }

    @SuppressWarnings("UnusedParameters")
    public void handleResponse(int resultCode, ProtocolData.BaseResponse response, NetDataLoader.LoadOptions opts) {
        // A null response shows nothing and the activity stays open; network failures go to
        // onError, which shows the raw errorCode.
        if ((response != null) && (response.resultState == 10000)) {
            ToastUtils.showResShort(R.string.usergrade_edit_seccess_email);
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
            return;
        }
        if (response != null) {
            ToastUtils.showShort(response.errMsg);
        }
    }

    @Override
    public void onError(int resultCode, int errCode, NetDataLoader.LoadOptions options) {
        ToastUtils.showShort("errorCode:" + errCode);
    }
}
