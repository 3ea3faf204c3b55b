/*
 * Listens for the outcome of the Response_7001 read-user action and, on success, asks the
 * StyleActivity it was built with to refresh; it keeps a reference to that activity for as long as
 * it lives.
 */
package com.tormelin.zone.style;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class RewardResultListener implements ReaduserdoNdAction.ReadUserDoListener {

	final StyleActivity activity;

	RewardResultListener(StyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
		// Success triggers a refresh; failure does nothing.
		activity.onRefreshRequested(false, true);
	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response) {

	}

}
