/*
 * Once billing is set up, every purchase the query returns for this app is consumed through the
 * screen's listener, one consume per purchase. A failed query, a null list or a missing helper
 * does nothing.
 */
package com.ralmetix.app;

import com.ralmetix.util.billing.BillingHelper;
import com.ralmetix.util.billing.PurchaseInfo;

import java.util.List;

/**
 * Purchases of this app that are still owned are consumed, so that they are credited and the
 * product can be bought again.
 */
class GooglePlayQueryListener implements BillingHelper.QueryListener {
    final iCDPayGooglePlayPay activity;

    GooglePlayQueryListener(iCDPayGooglePlayPay activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryFinished(int result, List<PurchaseInfo> purchases) {
        if (result != BillingHelper.RESULT_OK || purchases == null || activity.payHelper == null) {
            return;
        }
        for (PurchaseInfo purchase : purchases) {
            // Purchases of other apps are left untouched.
            if (activity.isSameApp(purchase)) {
                activity.payHelper.consume(purchase, activity.listener);
            }
        }
    }
}
