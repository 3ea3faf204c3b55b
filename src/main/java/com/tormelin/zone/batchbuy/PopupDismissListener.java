/*
 * Runs when the recharge window closes. It restores full window opacity that showRechargePopup may
 * have dimmed and fires onConfirm when a callback is set. It also removes the banner resume event
 * that was registered under the same id 70143 as RechargePopup.resumeEventId.
 */
package com.tormelin.zone.batchbuy;

import android.app.Activity;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import com.tormelin.BaseActivity;

class PopupDismissListener implements PopupWindow.OnDismissListener {

	final RechargePopup owner;
	final Activity activity;
	PopupDismissListener(RechargePopup owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = 1f;
		activity.getWindow().setAttributes(params);
		if (owner.callback != null) owner.callback.onConfirm();

		owner.popupWindow.dismiss();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity)
			.removeResumeEvent(70143);
		}
	}
}
