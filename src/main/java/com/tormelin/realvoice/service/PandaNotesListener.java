/*
 * Refreshes the service's cached chapter list from a Response_1009, replacing it only when the
 * result state is 10000. Other states and request errors leave the previous list as it was, and
 * nothing else on the service changes.
 */
package com.tormelin.realvoice.service;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class PandaNotesListener implements PullListener {
    final VoiceManagerService service;

    PandaNotesListener(VoiceManagerService service) {
        this.service = service;
    }

    @Override
    public void onPulled(int requestType, Object responseData, NetDataLoader.LoadOptions loadOptions) {
        onPandaNotesLoaded(requestType, (ProtocolData.Response_1009) responseData, loadOptions);
    }

    public void onPandaNotesLoaded(int requestType, ProtocolData.Response_1009 data, NetDataLoader.LoadOptions extra) {
        if (data.resultState == 10000) {
            this.service.chapters = data.pandanotes;
        }
    }

    @Override
    public void onError(int requestType, int errorCode, NetDataLoader.LoadOptions extra) {
    }
}
