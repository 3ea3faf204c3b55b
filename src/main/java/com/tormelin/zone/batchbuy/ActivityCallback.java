/*
 * Adapts the recharge popup's callbacks to an activity: a confirmed recharge closes a chapter
 * activity and then tells the completion listener, and a payment intent is launched from the
 * stored activity.
 */
package com.tormelin.zone.batchbuy;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.zone.novelzone.TROChapterActivity;

final class ActivityCallback implements RechargePopup.RechargeCallback {
    final PurchaseManager.CompleteListener callback;
    final Activity activity;

    ActivityCallback(Activity activity, PurchaseManager.CompleteListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        // Only a TROChapterActivity is finished; any other activity stays open, but the listener
        // is still called.
        if (activity != null && activity instanceof TROChapterActivity) {
            activity.finish();
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void onPayIntent(Intent intent) {
        if (activity != null && intent != null) {
            activity.startActivity(intent);
        }
    }
}
