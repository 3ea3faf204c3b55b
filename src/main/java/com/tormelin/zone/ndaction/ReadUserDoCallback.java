/*
 * Registry callback that reports a read-user action as successful. It passes on the Response_7001
 * found under "action_data" in the bundle, or null when that entry is missing or of another type.
 * Nothing is reported without both a listener and a bundle, and the method returns null in either
 * case.
 */
package com.tormelin.zone.ndaction;

import android.os.Bundle;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;

import java.io.Serializable;

class ReadUserDoCallback implements CallbackRegistry.Callback {
    final ReaduserdoNdAction action;

    ReadUserDoCallback(final ReaduserdoNdAction action) {
        this.action = action;
    }

    @Override
    public Object onCallback(final Bundle bundle) {
        if ((this.action.readUserDoListener != null) && (bundle != null)) {
            final Serializable dataObj = bundle.getSerializable("action_data");
            ProtocolData.Response_7001 response_7001 = null;
            if ((dataObj != null) && (dataObj instanceof ProtocolData.Response_7001)) {
                response_7001 = (ProtocolData.Response_7001) dataObj;
            }
            this.action.readUserDoListener.onReadUserDoSuccess(response_7001);
        }
        return null;
    }
}
