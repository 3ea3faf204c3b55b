/*
 * Only a successful consume with a purchase goes on; a failure returns silently, with no dialog
 * and no verification.
 */
package com.ralmetix.app;

import com.ralmetix.query.PayCenterLauncher;
import com.ralmetix.query.PayVerify;
import com.ralmetix.util.billing.BillingHelper;
import com.ralmetix.util.billing.PurchaseInfo;

/**
 * A consumed purchase is sent to the pay server to be checked (120016); its answer comes back
 * through the screen's listeners.
 */
class GooglePlayConsumeListener implements BillingHelper.ConsumeListener {
    final iCDPayGooglePlayPay activity;

    GooglePlayConsumeListener(iCDPayGooglePlayPay activity) {
        this.activity = activity;
    }

    @Override
    public void onConsumeFinished(int result, PurchaseInfo purchase) {
        if (result != BillingHelper.RESULT_OK || purchase == null) {
            return;
        }
        PayVerify verify = new PayVerify();
        // The request's payload object is filled in place with payId 12, the signed-in user, the
        // purchase's order id and token, and the screen's item shop id as order serial.
        PayVerify.PayVerifyBody body = (PayVerify.PayVerifyBody) verify.extraPayload;
        body.payId = 12;
        body.userId = PayConfig.getInstance().userInfo.userId;
        body.userName = PayConfig.getInstance().userInfo.account;
        body.orderId = purchase.getOrderId();
        body.verifyCode = purchase.getToken();
        body.orderSerial = activity.itemShopId;
        // Shown before the send, so the user waits for the server's answer.
        activity.showWaiting();
        PayCenterLauncher.getInstance().sendPayVerify(verify, activity);
    }
}
