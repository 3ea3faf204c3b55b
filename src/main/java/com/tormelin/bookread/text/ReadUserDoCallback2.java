/*
 * Both the success hook and the failure hook of this readuserdo listener are empty, so the
 * action's outcome is ignored.
 */
package com.tormelin.bookread.text;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class ReadUserDoCallback2 implements ReaduserdoNdAction.ReadUserDoListener {
	final TextViewerActivity activity;

	ReadUserDoCallback2(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 paramResponse_7001) {

	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 paramResponse_7001) {

	}
}
