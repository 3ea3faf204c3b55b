/*
 * Negative button of the purchase-success dialog: it closes the dialog, marks both handler and
 * entity finished and reports the stored result to the subclass.
 */
package com.tormelin.payment;

import android.content.DialogInterface;

import com.tormelin.common.ResultMessage;

class CancelPayClickListener implements DialogInterface.OnClickListener {
	final PaymentHandler handler;

	CancelPayClickListener(PaymentHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		handler.payStatus = PaymentHandler.STATUS_FINISHED;
		handler.entity.setStatus(PaymentHandler.STATUS_FINISHED);

		// Falls back to a ResultMessage with code -90 when nothing has been stored yet.
		ResultMessage message = handler.resultBundle.getParcelable(PaymentHandler.KEY_RESULT_MESSAGE);
		if (message == null) {
			message = new ResultMessage(-90);
		}
		handler.onResultMessage(message, handler.entity);
	}
}
