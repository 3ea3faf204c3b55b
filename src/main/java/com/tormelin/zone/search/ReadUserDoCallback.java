/*
 * Listener for ReaduserdoNdAction tied to a search result adapter; both the success and failure
 * callbacks ignore the 7001 response, so the action's outcome changes nothing here.
 */
package com.tormelin.zone.search;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class ReadUserDoCallback implements ReaduserdoNdAction.ReadUserDoListener {
    final SearchResultAdapter owner;

    ReadUserDoCallback(SearchResultAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 response7001) {

    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 response7001) {

    }
}
