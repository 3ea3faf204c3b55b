/*
 * Recharge-popup callback that reaches the activity through the BuyAllButtonListener's owner.
 * Confirming closes the activity. A payment intent, if non-null, is started before the activity
 * closes.
 */
package com.tormelin.zone.batchbuy;

import android.content.Intent;

class LoginDialogListener implements RechargePopup.RechargeCallback {
	final BuyAllButtonListener parent;

	LoginDialogListener(BuyAllButtonListener parent) {
		this.parent = parent;
	}

	@Override
	public void onConfirm() {
		if (this.parent.owner.activity != null) {
			this.parent.owner.activity.finish();
		}

	}

	@Override
	public void onPayIntent(Intent intent) {
		if (this.parent.owner.activity != null) {
			if (intent != null) {
				this.parent.owner.activity.startActivity(intent);
			}

			this.parent.owner.activity.finish();
		}

	}
}
