/*
 * Negative button shared by the confirm, pay-again and pay-retry dialogs; it cancels the dialog,
 * re-enables the purchase hint and ends the flow with MSG_FAILED.
 */
package com.tormelin.payment;

import android.content.DialogInterface;

import com.tormelin.util.AppUtil;

class CancelResultClickListener implements DialogInterface.OnClickListener {
	final PaymentHandler handler;

	CancelResultClickListener(PaymentHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		AppUtil.setPurchaseHintTmp(true);
		AppUtil.setPurchaseHintEnabled(true);
		handler.sendMessageCode(PaymentHandler.MSG_FAILED);
	}
}
