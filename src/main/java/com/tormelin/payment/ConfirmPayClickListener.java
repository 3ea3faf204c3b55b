/*
 * Positive button of the payment confirmation dialog; it dismisses the dialog and sends MSG_PAY to
 * start the purchase.
 */
package com.tormelin.payment;

import android.content.DialogInterface;

import com.tormelin.util.AppUtil;

class ConfirmPayClickListener implements DialogInterface.OnClickListener {
	final PaymentHandler handler;

	ConfirmPayClickListener(PaymentHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		// Copies the temporary hint flag into the enabled flag.
		AppUtil.setPurchaseHintEnabled(AppUtil.isPurchaseHintTmp());
		handler.sendMessageCode(PaymentHandler.MSG_PAY);
	}
}
