/*
 * On a successful ReaduserdoNdAction result, refreshes the owner's style layout with both
 * arguments true, but only if it was built with the flag set. The response content and failures
 * are ignored.
 */
package com.tormelin.zone.adapter.creator.widget;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class RefreshStyleCallback implements ReaduserdoNdAction.ReadUserDoListener {
	private MockTabBaseFormView owner;
	private boolean flag;

	RefreshStyleCallback(MockTabBaseFormView _owner, boolean _flag){
		owner = _owner;
		flag = _flag;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
		// With the flag false, a success does nothing.
		if(flag) {
			owner.getStyleLayout().refresh(true, true);
		}
	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response) {
	}
}
