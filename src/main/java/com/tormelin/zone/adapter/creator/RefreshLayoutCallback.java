/*
 * Handles replies to comment sends: an inner reply refreshes the host's style layout with
 * refresh(true, true), while an outer reply and any failure change nothing.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class RefreshLayoutCallback implements  ReaduserdoNdAction.ReadUserDoListener{

    NdActionHandler owner;
    boolean isInner;

    RefreshLayoutCallback(NdActionHandler owner, boolean isInner) {
        this.owner = owner;
        this.isInner = isInner;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001  resp) {
        if(isInner)
        {
            owner.host.styleLayout.refresh(true, true);
        }
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001  response) {

    }

}
