/*
 * Handles taps on links in the coupon dialog's recharge text. When AppUtil.hasDelegateFlags
 * accepts the widget hash plus the link position together with 1000, link position 1 starts login
 * and any other position does nothing.
 */
package com.tormelin.home;

import android.app.Activity;
import android.view.View;

import com.tormelin.htmltag.StyledHtmlTagHandler;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdActionRouter;

final class CouponLinkClickListener implements StyledHtmlTagHandler.LinkClickListener {

	CouponLinkClickListener(Activity activity) {
		this.activity = activity;
	}

	final Activity activity;

	@Override
	public void onLinkClick(View widget, int pos) {
		if (AppUtil.hasDelegateFlags(widget.hashCode() + pos, 1000)) {
			if (pos == 1) {
				NdActionRouter.create(activity).startLogin();
			}
		}
	}
}
