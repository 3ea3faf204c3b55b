/*
 * Handles the reply to the account request that RechargePopup.loadAccount sends: on a success
 * state it stores the GetPromoteAccountResponse in the popup and calls refreshView to fill the
 * recharge list, otherwise it shows the server's errMsg or a network error message.
 */
package com.tormelin.cashplan;

import android.util.Log;

import com.tormelin.R;
import com.tormelin.common.MessageHelper;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class AccountPullListener implements PullListener{
    final RechargePopup popup;
    AccountPullListener(RechargePopup popup){
        this.popup = popup;
    }
    @Override
    public void onPulled(int types, Object o, NetDataLoader.LoadOptions loadOptions) {
        // The loader hands back an Object, and the cast relies on the request having named
        // GetPromoteAccountResponse as its result class.
        onAccountResponse(types, (ProtocolData.GetPromoteAccountResponse) o, loadOptions);
    }

    @Override
    public void onError(int i, int i1, NetDataLoader.LoadOptions loadOptions) {
        Log.e("CircleAccoumtActivity", "pullNdData 50028 error:" + i1);
        MessageHelper.showMessage(R.string.network_request_error);
        popup.hideLoading();
    }


    public void onAccountResponse(int input, ProtocolData.GetPromoteAccountResponse data, NetDataLoader.LoadOptions loadOptions){
        if (data != null)
        {
            if (data.resultState == 10000)
            {
                // Stored before refreshView is called, because refreshView reads
                // accountResponse.recharges.
                popup.accountResponse = data;
                popup.refreshView();
                popup.hideLoading();
            }
            else
            {
                MessageHelper.showMessage(data.errMsg);
                popup.hideLoading();
            }
        }
    }
}
