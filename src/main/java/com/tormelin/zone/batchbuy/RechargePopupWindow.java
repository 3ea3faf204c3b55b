/*
 * PopupWindow subclass that keeps a reference to its RechargePopup; its dismiss override only
 * delegates to the platform dismiss.
 */
package com.tormelin.zone.batchbuy;

import android.view.View;
import android.widget.PopupWindow;

class RechargePopupWindow extends PopupWindow {

	final RechargePopup owner;
	RechargePopupWindow(RechargePopup owner, View contentView, int matchParent, int wrapContent, boolean b) {
		super(contentView, matchParent, wrapContent, b);
		this.owner = owner;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
