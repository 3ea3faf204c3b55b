/*
 * Shows the prepared coupon dialog after its delay, but only if the activity still has focus and
 * the dialog was not reset. Before showing, it saves maxId under the same preferences file and key
 * that requestCoupons reads.
 */
package com.tormelin.home;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

final class ShowCouponRunnable implements Runnable {
	ShowCouponRunnable(Activity activity) {
		this.activity = activity;
	}

	final Activity activity;

	@Override
	public void run() {
		if (activity.hasWindowFocus() && CouponDialog.dialog != null) {

			SharedPreferences prefs = activity.getSharedPreferences("coupon_dialog", Context.MODE_PRIVATE);
			prefs.edit().putLong("max_id", CouponDialog.maxId).commit();
			CouponDialog.dialog.show();
		}
	}
}
