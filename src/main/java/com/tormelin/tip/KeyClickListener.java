/*
 * Forwards every key event of a tip dialog to the TipListener, if one was given.
 */
package com.tormelin.tip;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyClickListener implements DialogInterface.OnKeyListener {

	final BaseTip tip;

	final TipListener listener;

	KeyClickListener(BaseTip tip, TipListener listener) {
		this.tip = tip;
		this.listener = listener;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (listener != null) {
			listener.onKey(keyCode, event);
		}
		// Returning false leaves the key unconsumed, so the dialog's own key handling still runs.
		return false;
	}

}
