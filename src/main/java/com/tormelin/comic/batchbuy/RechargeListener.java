/*
 * Closes the batch-buy screen once the recharge popup reports back; when a pay intent is present,
 * it is started first, so the payment screen opens as this one finishes.
 */
package com.tormelin.comic.batchbuy;

import android.content.Intent;

import com.tormelin.zone.batchbuy.RechargePopup;

class RechargeListener implements RechargePopup.RechargeCallback {
    final ComicBatChActivity activity;

    RechargeListener(ComicBatChActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.finish();
    }

    @Override
    public void onPayIntent(Intent intent) {
        if (intent != null)
            activity.startActivity(intent);
        activity.finish();
    }
}
