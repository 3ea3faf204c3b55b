/*
 * Handles the reply to the exchange request sent by ConfirmClickListener, and reaches the popup
 * through that listener.
 */
package com.tormelin.cashplan;

import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.MessageHelper;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class ExchangeResponseListener implements PullListener{
    final ConfirmClickListener confirmListener;

    ExchangeResponseListener(ConfirmClickListener confirmListener){
        this.confirmListener = confirmListener;
    }

    @Override
    public void onPulled(int types, Object o, NetDataLoader.LoadOptions loadOptions) {
        onExchangeResponse(types, (ProtocolData.BaseResponse)o, loadOptions);
    }

    @Override
    public void onError(int i, int i1, NetDataLoader.LoadOptions loadOptions) {
        MessageHelper.showMessage(confirmListener.popup.context.getString(R.string.dui_failed));
        confirmListener.popup.hideLoading();
    }


    public void onExchangeResponse(int input, ProtocolData.BaseResponse data, NetDataLoader.LoadOptions loadOptions) {
        // On success it notifies the popup's exchangeListener, which may be null, and then
        // dismisses the popup, which also restores the activity's window alpha through
        // PopupDismissListener.
        if (data != null && data.resultState == 10000) {
            MessageHelper.showMessage(confirmListener.popup.context.getString(R.string.dui_success));
            if (confirmListener.popup.exchangeListener != null) {
                confirmListener.popup.exchangeListener.onExchanged();
            }
            confirmListener.popup.dismiss();
        } else if (data != null && !TextUtils.isEmpty(data.errMsg)) {
            MessageHelper.showMessage(data.errMsg);
        } else {
            MessageHelper.showMessage(confirmListener.popup.context.getString(R.string.dui_failed));
        }
        // Reached on every path through this method, including after dismiss.
        confirmListener.popup.hideLoading();
    }
}
