/*
 * Forwards each click to the owning activity by passing the view's tag, cast to String, to
 * executeNdAction.
 */
package com.tormelin.realvoice;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

	final RealVoiceActivity owner;

	ActionClickListener(RealVoiceActivity owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		String ndaction = (String) v.getTag();
		owner.executeNdAction(ndaction);
	}

}
