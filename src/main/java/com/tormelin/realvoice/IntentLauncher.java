/*
 * Recharge popup callback for the activity: confirming only logs, and a pay intent is started
 * through the activity's context when both context and intent are non-null.
 */
package com.tormelin.realvoice;

import android.content.Intent;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.zone.batchbuy.RechargePopup;

class IntentLauncher implements RechargePopup.RechargeCallback {

	final RealVoiceActivity owner;

	IntentLauncher(RealVoiceActivity owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onConfirm() {
		Logger.error("on End click ");
	}

	@Override
	public void onPayIntent(Intent intent) {
		if (owner.mContext != null && intent != null) {
			owner.mContext.startActivity(intent);
		}
	}

}
