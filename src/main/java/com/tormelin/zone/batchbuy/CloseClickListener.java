/*
 * Dismisses the popup's current PopupWindow when the close button is tapped; it does nothing if no
 * window has been created yet.
 */
package com.tormelin.zone.batchbuy;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final RechargePopup owner;
	CloseClickListener(RechargePopup owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.popupWindow != null) owner.popupWindow.dismiss();
	}
}
