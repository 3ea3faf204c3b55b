/*
 * Handles the negative button by calling onCancel on the TipListener, if any; no no-show-again
 * value is saved on this path.
 */
package com.tormelin.tip;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {

	final BaseTip tip;

	final TipListener listener;

	NegativeClickListener(BaseTip tip, TipListener listener) {
		this.tip = tip;
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			listener.onCancel();
		}
	}

}
