/*
 * Closes the coupon dialog held in CouponDialog's static field when clicked.
 */
package com.tormelin.home;

import android.view.View;

final class CouponCloseListener implements View.OnClickListener {

	CouponCloseListener() {
	}

	@Override
	public void onClick(View v) {
		CouponDialog.dialog.dismiss();
	}
}
