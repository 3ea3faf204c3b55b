package com.tormelin.realvoice;

import com.tormelin.dialog.ConfirmDialog;

/**
 * Both buttons close the activity; button 1 drops the pending save to the shelf, and button 2
 * saves the book to the shelf at once.
 */
class ButtonCallback implements ConfirmDialog.Listener {

	final RealVoiceActivity owner;

	ButtonCallback(RealVoiceActivity owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void doButton1() {
		if (owner.player != null) {
			owner.player.cancelCoverTask();
		}
		owner.finishActivityDirect();
	}

	@Override
	public void doButton2() {
		if (owner.player != null) {
			owner.player.scheduleCover(0);
		}
		owner.finishActivityDirect();
	}
}
