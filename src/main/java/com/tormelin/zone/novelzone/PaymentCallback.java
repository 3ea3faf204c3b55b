/*
 * Purchase completion callback that posts an empty message 4300 to the chapter message handler and
 * hides the activity's waiting indicator.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.zone.batchbuy.PurchaseManager;

class PaymentCallback implements PurchaseManager.CompleteListener {
	final ChapterMessageHandler handler;

	PaymentCallback(ChapterMessageHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onComplete() {
		handler.sendEmptyMessage(4300);
		handler.activity.hideWaiting();
	}
}
