/*
 * Listens for the result of a read-user-do action and, on success, copies the new action count
 * string from the reply into one count TextView. A failed reply does nothing.
 */
package com.tormelin.zone.adapter.creator;

import android.text.TextUtils;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.NumberParser;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class ActionCountBinder implements ReaduserdoNdAction.ReadUserDoListener {
	final NdActionHandler owner;
	final TextView countView;

	ActionCountBinder(NdActionHandler owner, TextView countView) {
		this.owner = owner;
		this.countView = countView;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
		// A missing reply or a missing view ends the call without touching anything.
		if (response == null || countView == null) {
			return;
		}
		// Zero or negative counts leave the view text as it is; a non-numeric string parses as 0.
		if (!TextUtils.isEmpty(response.actionNewCountString) && NumberParser.parseInt(response.actionNewCountString) > 0) {
			countView.setText(response.actionNewCountString);
		}
	}

	/**
	 * Failures leave the count text as it was.
	 */
	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response) {
	}
}
