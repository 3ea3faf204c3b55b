/*
 * A successful purchase belonging to this app is handed to consume through the screen's listener.
 * Every other outcome reports a failure with the stored order id and closes the screen.
 */
package com.ralmetix.app;

import com.ralmetix.dialog.PayDialog;
import com.ralmetix.util.ToastUtil;
import com.ralmetix.util.billing.BillingHelper;
import com.ralmetix.util.billing.PurchaseInfo;

/**
 * A purchase of this app is consumed and then checked with the pay server; any other outcome
 * ends the screen as failed.
 */
class GooglePlayPurchaseListener implements BillingHelper.PurchaseListener {
    final iCDPayGooglePlayPay activity;

    GooglePlayPurchaseListener(iCDPayGooglePlayPay activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(int result, PurchaseInfo purchase) {
        if (result == BillingHelper.RESULT_OK && purchase != null && activity.isSameApp(purchase) && activity.payHelper != null) {
            // Stored before consuming so that the screen holds the order id of this purchase.
            activity.orderId = purchase.getOrderId();
            activity.payHelper.consume(purchase, activity.listener);
            return;
        }
        // A user cancel closes the screen without an error toast.
        if (result != BillingHelper.RESULT_USER_CANCELED) {
            activity.showError(result);
        }
        PayDialog.reportFailure(activity, activity.orderId);
        activity.finishActivity();
    }
}
