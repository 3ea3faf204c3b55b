/*
 * Stores the setup result in payReady. Only a successful setup with a helper present queries owned
 * purchases through the screen's payListener; a failed setup just leaves payReady false.
 */
package com.ralmetix.app;

import android.content.Context;

import com.ralmetix.util.billing.BillingHelper;

/**
 * Billing set up: the purchase may start once polling ends, after purchases the user still owns
 * are taken care of.
 */
class GooglePlaySetupListener implements BillingHelper.SetupListener {
    final iCDPayGooglePlayPay activity;
    final Context context;

    GooglePlaySetupListener(iCDPayGooglePlayPay activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onSetupFinished(int result) {
        activity.payReady = result == BillingHelper.RESULT_OK;
        if (activity.payReady && activity.payHelper != null) {
            activity.payHelper.queryPurchases(activity.payListener);
        }
    }
}
