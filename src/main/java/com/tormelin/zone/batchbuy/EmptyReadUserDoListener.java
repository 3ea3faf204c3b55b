/*
 * Both ReadUserDoListener callbacks do nothing, so the 7001 response is dropped whether the
 * request succeeds or fails.
 */
package com.tormelin.zone.batchbuy;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

final class EmptyReadUserDoListener implements ReaduserdoNdAction.ReadUserDoListener {

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response) {
	}

}
