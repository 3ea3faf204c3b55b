/*
 * On a successful read-user-do reply, refreshes the host item's style layout, but only when built
 * with forceRefresh set. With false, success does nothing, and failure is always ignored.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class ForceRefreshCallback implements ReaduserdoNdAction.ReadUserDoListener {
	final NdActionHandler owner;
	final boolean forceRefresh;

	ForceRefreshCallback(NdActionHandler owner, boolean forceRefresh) {
		this.owner = owner;
		this.forceRefresh = forceRefresh;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
		if (forceRefresh) {
			// host is whichever item the owning handler bound last.
			owner.host.styleLayout.refresh(true, true);
		}
	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response) {
	}
}
