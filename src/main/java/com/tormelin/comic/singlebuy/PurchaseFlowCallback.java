/*
 * Recharge popup callback that closes SingleBuyActivity in both cases, first launching the pay
 * intent when one is supplied.
 */
package com.tormelin.comic.singlebuy;

import android.content.Intent;

import com.tormelin.zone.batchbuy.RechargePopup;

class PurchaseFlowCallback implements RechargePopup.RechargeCallback {
	
	final SingleBuyActivity activity;
	
	PurchaseFlowCallback(SingleBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.finish();
	}

	@Override
	public void onPayIntent(Intent intent) {
		if(intent != null){
			activity.startActivity(intent);
		}
		activity.finish();
	}

}
