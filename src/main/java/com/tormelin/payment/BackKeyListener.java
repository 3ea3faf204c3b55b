/*
 * Treats a Back press on a payment dialog as cancelling the purchase: it re-enables the purchase
 * hint and sends MSG_FAILED to the shared handler.
 */
package com.tormelin.payment;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tormelin.util.AppUtil;

class BackKeyListener implements DialogInterface.OnKeyListener {
	final PaymentHandler handler;

	BackKeyListener(PaymentHandler handler) {
		this.handler = handler;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppUtil.setPurchaseHintTmp(true);
			AppUtil.setPurchaseHintEnabled(true);
			handler.sendMessageCode(PaymentHandler.MSG_FAILED);
		}
		// Returning false leaves the key unconsumed, so the dialog still does its own Back
		// handling.
		return false;
	}
}
