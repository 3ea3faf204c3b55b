/*
 * Listener passed to NdActionRouter.readUserDo by SpecialTagClickListener. Success does nothing,
 * and failure calls reset on the MixSpecialCreator that owns that click listener.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class ReadUserDoCallback2 implements ReaduserdoNdAction.ReadUserDoListener {
	final SpecialTagClickListener owner;

	ReadUserDoCallback2(SpecialTagClickListener owner) {
		this.owner = owner;
	}

	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
	}

	public void onReadUserDoFail(ProtocolData.Response_7001 response) {
		owner.owner.reset();
	}
}
