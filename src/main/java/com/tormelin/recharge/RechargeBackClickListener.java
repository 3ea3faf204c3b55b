/*
 * Click listener for the navigation bar's left button. It closes the recharge screen through
 * RechargeSuccessActivity.closeRecharge.
 */
package com.tormelin.recharge;

import android.view.View;

class RechargeBackClickListener implements View.OnClickListener {

	final RechargeSuccessActivity activity;
	
	RechargeBackClickListener(RechargeSuccessActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.closeRecharge();
	}

}
