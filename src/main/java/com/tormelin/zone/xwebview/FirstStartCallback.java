/*
 * Receives the result of a first-start report and only logs failures under the JumpWebGameNdAction
 * tag: a reply whose result state is not 10000, or a network error code. A null reply and a
 * successful one produce no output.
 */
package com.tormelin.zone.xwebview;

import android.util.Log;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class FirstStartCallback implements PullListener {


    @Override
    public void onPulled(int requestId, Object data, NetDataLoader.LoadOptions options) {
        // The data must be a ProtocolData.BaseResponse, or the cast throws.
        handleResponse(requestId, (ProtocolData.BaseResponse) data, options);

    }

    public void handleResponse(int requestId, ProtocolData.BaseResponse response, NetDataLoader.LoadOptions options) {
        if (response != null) {
            if (response.resultState != 10000) {
                Log.e("JumpWebGameNdAction", "50016 first start error:" + response.resultState);
            }
        }
    }

    @Override
    public void onError(int requestId, int errCode, NetDataLoader.LoadOptions options) {
        Log.e("JumpWebGameNdAction", "50016 first start errorCode:" + errCode);
    };

    final XBrowserActivity activity;

   FirstStartCallback( XBrowserActivity activity) {
        this.activity = activity;
    }
}
