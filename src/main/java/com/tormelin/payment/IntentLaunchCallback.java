/*
 * Acts as the recharge popup callback. Confirming sends code 4900 to the handler, and a pay intent
 * is started from the handler's activity, but only when neither the activity nor the intent is
 * null.
 */
package com.tormelin.payment;

import android.content.Intent;

import com.tormelin.zone.batchbuy.RechargePopup;

class IntentLaunchCallback implements RechargePopup.RechargeCallback {
    final PaymentHandler owner;

    IntentLaunchCallback(PaymentHandler handler) {
        this.owner = handler;
    }

    @Override
    public void onConfirm() {
        owner.sendMessageCode(4900);
    }

    @Override
    public void onPayIntent(Intent intent) {
        if (owner.activity != null && intent != null) {
            owner.activity.startActivity(intent);
        }
    }
}
