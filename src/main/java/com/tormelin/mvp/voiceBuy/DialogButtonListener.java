/*
 * Bridges the voice dialog to the presenter: only the second button acts, starting a chapter
 * purchase, while the first and third do nothing.
 */
package com.tormelin.mvp.voiceBuy;

import android.app.Dialog;

import com.tormelin.realvoice.VoiceDialogs;

class DialogButtonListener implements VoiceDialogs.DialogCallback {
	final VoiceBuyPresenter presenter;
	
	DialogButtonListener(VoiceBuyPresenter presenter) {
		this.presenter = presenter;
	}
	
	@Override
	public void onButton1(Dialog dialog) {
	}

	@Override
	public void onButton2(Dialog dialog) {
		presenter.purchaseChapter();
	}

	@Override
	public void onButton3(Dialog dialog) {
	}
}
