/*
 * Each run calls the Google Play screen's pollAndPay once; it keeps no state of its own.
 */
package com.ralmetix.app;

/**
 * The next poll for billing to be ready.
 */
class GooglePlayRetryRunnable implements Runnable {
    final iCDPayGooglePlayPay activity;

    GooglePlayRetryRunnable(iCDPayGooglePlayPay activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pollAndPay();
    }
}
