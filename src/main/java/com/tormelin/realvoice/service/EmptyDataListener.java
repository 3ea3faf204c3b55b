/*
 * A pull listener that ignores both responses and errors. onPulled still casts the response to
 * Response_1009, so a reply of another type throws ClassCastException even though nothing is done
 * with it.
 */
package com.tormelin.realvoice.service;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class EmptyDataListener implements PullListener {
    final VoiceManagerService service;

    EmptyDataListener(VoiceManagerService service) {
        this.service = service;
    }

    @Override
    public void onPulled(int requestType, Object responseData, NetDataLoader.LoadOptions loadOptions) {
        onEmptyResponse(requestType, (ProtocolData.Response_1009) responseData, loadOptions);
    }

    public void onEmptyResponse(int requestType, ProtocolData.Response_1009 data, NetDataLoader.LoadOptions extra) {
    }

    @Override
    public void onError(int requestType, int errorCode, NetDataLoader.LoadOptions extra) {
    }
}
