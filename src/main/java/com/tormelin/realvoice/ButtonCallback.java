package com.tormelin.realvoice;

import com.tormelin.dialog.ConfirmDialog;

/**
 * Both buttons close the activity; button 1 downloads first, and button 2 sets mode 0 first.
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
			owner.player.download();
		}
		owner.finishActivityDirect();
	}

	@Override
	public void doButton2() {
		if (owner.player != null) {
			owner.player.setMode(0);
		}
		owner.finishActivityDirect();
	}
}
