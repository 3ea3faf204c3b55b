/*
 * Forwards every pay server event, unchanged, to the held screen's handlePayResult, which alone
 * decides what the data means.
 */
package com.ralmetix.app;

import com.ralmetix.payment.MessageRouter;

/**
 * The pay server's answer to the Google Play screen.
 */
class GooglePlayWxPayListener implements MessageRouter.WxPayListener {
    final iCDPayGooglePlayPay activity;

    GooglePlayWxPayListener(iCDPayGooglePlayPay activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Object data) {
        activity.handlePayResult(data);
    }
}
