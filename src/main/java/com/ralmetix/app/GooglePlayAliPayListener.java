/*
 * Forwards each event from the message router, unchanged, to the Google Play screen's
 * handlePayResult.
 */
package com.ralmetix.app;

import com.ralmetix.payment.MessageRouter;

/**
 * The pay server's answer to the Google Play screen.
 */
class GooglePlayAliPayListener implements MessageRouter.AliPayListener {
    final iCDPayGooglePlayPay activity;

    GooglePlayAliPayListener(iCDPayGooglePlayPay activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Object data) {
        activity.handlePayResult(data);
    }
}
