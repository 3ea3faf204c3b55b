/*
 * Dismisses the popup window when the popup's own content view is tapped; a null window is
 * ignored.
 */
package com.tormelin.zone.batchbuy;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final RechargePopup owner;
	DismissClickListener(RechargePopup owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.popupWindow != null) owner.popupWindow.dismiss();
	}
}
