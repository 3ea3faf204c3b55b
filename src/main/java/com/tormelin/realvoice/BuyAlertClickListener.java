/*
 * Routes the buy alert's two buttons to a dialog callback, doing nothing when that callback is
 * null.
 */
package com.tormelin.realvoice;

import android.view.View;

import com.tormelin.dialog.ViewDialog;

final class BuyAlertClickListener implements ViewDialog.Listener {

	final ViewDialog dialog;
	final View view;
	final String prefKey;
	final VoiceDialogs.DialogCallback listener;

	BuyAlertClickListener(VoiceDialogs.DialogCallback listener, ViewDialog dialog, View view, String prefKey) {
		this.listener = listener;
		this.dialog = dialog;
		this.view = view;
		this.prefKey = prefKey;
	}

	@Override
	public void doButton1(int id) {
		if (listener != null)
			listener.onButton1(dialog);
	}

	@Override
	public void doButton2(int id) {
		if (listener != null) {
			// With the view selected, the flag for prefKey is stored so getNetworkVoiceState
			// returns 1 for that key, and onButton3 runs before onButton2.
			if (view.isSelected()) {
				VoiceSettings.setWifiVoiceFlag(prefKey, true);
				listener.onButton3(dialog);
			}
			listener.onButton2(dialog);
		}
	}
}
