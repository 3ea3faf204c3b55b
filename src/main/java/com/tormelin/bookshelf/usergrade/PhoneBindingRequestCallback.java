/*
 * Relays a phone binding network reply to PhoneBindingActivity together with the request type
 * given at construction, then re-enables the activity's buttons.
 */
package com.tormelin.bookshelf.usergrade;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class PhoneBindingRequestCallback implements PullListener {
    final PhoneBindingActivity activity;
    final int type;

    PhoneBindingRequestCallback(PhoneBindingActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onPulled(int resultCode, Object result, NetDataLoader.LoadOptions options) {
        this.handleResponse(resultCode, (ProtocolData.BaseResponse) result, options);
    }

    /**
     * The type tells activity.handleResponse which request the reply belongs to; the response may
     * be null and is passed on unchecked. Only okButton is re-enabled here.
     */
    @SuppressWarnings("UnusedParameters")
    public void handleResponse(int resultCode, ProtocolData.BaseResponse response, NetDataLoader.LoadOptions opts) {
        this.activity.handleResponse(this.type, response);
        this.activity.okButton.setEnabled(true);
    }

    /**
     * On a network error both sendCodeText and okButton are enabled again, so either step can be
     * retried.
     */
    @Override
    public void onError(int resultCode, int errCode, NetDataLoader.LoadOptions options) {
        ToastUtils.showResShort(R.string.network_request_error);
        this.activity.sendCodeText.setEnabled(true);
        this.activity.okButton.setEnabled(true);
    }
}
