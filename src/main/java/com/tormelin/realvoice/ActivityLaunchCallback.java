/*
 * Relays the recharge popup's results to the voice category screen: a non-null pay intent is
 * started from that activity, and confirmation is only logged.
 */
package com.tormelin.realvoice;

import android.content.Intent;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.zone.batchbuy.RechargePopup;

class ActivityLaunchCallback implements RechargePopup.RechargeCallback {

	final VoiceBookCategoryActivity activity;

	ActivityLaunchCallback(VoiceBookCategoryActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onPayIntent(Intent payIntent) {
		if (payIntent != null) {
			activity.startActivity(payIntent);
		}
	}

	@Override
	public void onConfirm() {
		Logger.error("on End click ");
	}

}
