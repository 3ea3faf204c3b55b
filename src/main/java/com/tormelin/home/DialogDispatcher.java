/*
 * Chains the home popups: a null class starts the advert popup, the advert popup's class enables
 * and shows the coupon dialog, and for any other class nothing further happens.
 */
package com.tormelin.home;

import android.app.Activity;

public class DialogDispatcher {
	public static <T> void dispatch(Class<T> clazz, final Activity activity) {
		if (clazz == null) {
			AppAdvertPopup.setEnabled(true);
			AppAdvertPopup.showAppAdvert(activity);
		}

		if (clazz == AppAdvertPopup.class) {
			CouponDialog.setEnabled(true);
			CouponDialog.show(activity);
		} else if (clazz == CouponDialog.class) {

		}
	}
}
