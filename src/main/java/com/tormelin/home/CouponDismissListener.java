/*
 * When the coupon dialog is dismissed, tells DialogDispatcher the coupon step is finished, then
 * clears CouponDialog's static state.
 */
package com.tormelin.home;

import android.app.Activity;
import android.content.DialogInterface;

final class CouponDismissListener implements DialogInterface.OnDismissListener {

	CouponDismissListener(Activity activity) {
		this.activity = activity;
	}

	final Activity activity;

	@Override
	public void onDismiss(DialogInterface dialog) {
		DialogDispatcher.dispatch(CouponDialog.class, activity);
		CouponDialog.reset();
	}
}
