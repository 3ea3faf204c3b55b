/*
 * Cancel callback for the chapter buy dialog; it re-enables the purchase hint and ends the flow by
 * sending MSG_FAILED to the handler.
 */
package com.tormelin.payment;

import android.view.View;

import com.tormelin.util.AppUtil;
import com.tormelin.zone.batchbuy.ChapterBuyDialogs;

class CancelClickListener implements ChapterBuyDialogs.ViewCallback {
	final PaymentHandler handler;

	CancelClickListener(PaymentHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onViewSelected(View v) {
		AppUtil.setPurchaseHintTmp(true);
		AppUtil.setPurchaseHintEnabled(true);
		handler.sendMessageCode(PaymentHandler.MSG_FAILED);
	}
}
