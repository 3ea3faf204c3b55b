/*
 * Receives the reply to the phone screen's verification-code request. Every reply re-enables the
 * request-code button and shows the server's message. A resultState of 10000 marks the code as
 * sent and shows both tip views. Any other state stops the countdown, disables resend, hides the
 * tips and clears codeSent. A network error shows a generic toast and re-enables both the submit
 * and the code buttons.
 */
package com.tormelin.zone.sessionmanage;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class PhoneLoginResultListener implements PullListener {
    final PhoneLoginActivity activity;

    PhoneLoginResultListener(PhoneLoginActivity phoneLoginActivity) {
        this.activity = phoneLoginActivity;
    }

    @Override
    public void onPulled(int requestType, Object data,
                         NetDataLoader.LoadOptions options) {
        // The cast assumes each reply on this listener is a BaseResponse; any other type throws
        // ClassCastException.
        handleLoginResponse(requestType, (ProtocolData.BaseResponse) data, options);
    }

    public void handleLoginResponse(int requestType, ProtocolData.BaseResponse result,
                                    NetDataLoader.LoadOptions options) {
        this.activity.requestCodeButton.setEnabled(true);
        ToastUtils.showShort(result.errMsg);
        if (result.resultState == 10000) {
            this.activity.updateTipViews(true, true);
            this.activity.codeSent = true;
            return;
        }
        this.activity.stopCountdown();
        this.activity.setResendEnabled(false);
        this.activity.updateTipViews(false, false);
        this.activity.codeSent = false;
    }

    @Override
    public void onError(int i, int i2, NetDataLoader.LoadOptions loadOptions) {
        ToastUtils.showResShort(R.string.network_request_error);
        this.activity.submitButton.setEnabled(true);
        this.activity.requestCodeButton.setEnabled(true);
    }
}
