/*
 * Network pull listener for the read-user action. A pulled Response_7001 with actionNewStatus 1 is
 * reported to the action's listener as a success, and any other status as a failure. Errors reach
 * onError, which sends no callback.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class ReadUserDoResultCallback implements PullListener {
    final ReaduserdoNdAction action;

    ReadUserDoResultCallback(final ReaduserdoNdAction action) {
        this.action = action;
    }

    public void onPulled(final int type, final Object result, final NetDataLoader.LoadOptions options) {
        // The pulled result is cast directly, so it must be a Response_7001, or the cast throws.
        this.handleUserDoResult(type, (ProtocolData.Response_7001) result, options);
    }

    public void onError(final int id, final int errorCode, final NetDataLoader.LoadOptions options) {
    }

    public void handleUserDoResult(final int type, final ProtocolData.Response_7001 response7001, final NetDataLoader.LoadOptions options) {
        if (response7001.actionNewStatus == 1) {
            this.action.readUserDoListener.onReadUserDoSuccess(response7001);
        } else {
            this.action.readUserDoListener.onReadUserDoFail(response7001);
        }
    }
}
