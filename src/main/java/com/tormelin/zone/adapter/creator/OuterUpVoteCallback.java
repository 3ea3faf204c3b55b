/*
 * Handles the reply to an up-vote request for a comment. A null reply or a missing host ends it;
 * resultState 10003 opens the login screen. actionNewStatus 1 stores the inverted up-vote flag on
 * the host and fires its callback, and any other reply shows its error text.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Intent;

import com.tormelin.common.ToastUtils;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

/**
 * Result of pushing a comment up from outside: on success the up-vote flag flips and the list is
 * drawn again; 10003 asks for a login.
 */
class OuterUpVoteCallback implements ReaduserdoNdAction.ReadUserDoListener {
	final NdActionHandler owner;
	/**
	 * The flag's value when the request was sent; a success stores the opposite, e.g. false
	 * becomes true.
	 */
	final boolean hasOuterUpVote;

	OuterUpVoteCallback(NdActionHandler owner, boolean hasOuterUpVote) {
		this.owner = owner;
		this.hasOuterUpVote = hasOuterUpVote;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
		if (response == null || owner.host == null) {
			return;
		}
		if (response.resultState == 10003) {
			if (owner.listView != null) {
				owner.listView.getContext().startActivity(
						new Intent(owner.listView.getContext(), UserLoginActivity.class));
			}
		} else if (response.actionNewStatus == 1) {
			owner.host.setBooleanValue("data_comment_has_up_vote", !hasOuterUpVote);
			if (owner.host.callback != null) {
				owner.host.callback.onTrigger();
			}
		} else if (response.errMsg != null) {
			ToastUtils.showShort(response.errMsg);
		}
	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response) {
		// A failed call shows the server message when there is one and changes no state.
		if (response != null && response.errMsg != null) {
			ToastUtils.showShort(response.errMsg);
		}
	}
}
