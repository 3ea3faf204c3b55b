/*
 * Handles a click on the batch-buy button: it reports the click to Analytics, closes the buy
 * dialog, ends the current flow with MSG_FAILED, then passes the click to the batch-buy helper.
 */
package com.tormelin.payment;

import android.view.View;

import com.tormelin.Analytics;
import com.tormelin.util.AppUtil;

class BatchBuyClickListener implements View.OnClickListener {
	final PaymentHandler handler;

	BatchBuyClickListener(PaymentHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		Analytics.trackEventValue(v.getContext(), "50066", "\u8d2d\u4e70\u786e\u8ba4-\u6279\u91cf\u8d2d\u4e70");
		// Guarded because the buy dialog may never have been built.
		if (handler.loadingDialog != null) {
			handler.loadingDialog.dismiss();
		}
		
		AppUtil.setPurchaseHintTmp(true);
		AppUtil.setPurchaseHintEnabled(true);
		handler.sendMessageCode(PaymentHandler.MSG_FAILED);
		// 批量购买点击回调
		if (handler.payRequest != null) {
			handler.payRequest.handleTaggedClick(v, handler.chapterListener);
		}
	}
}
