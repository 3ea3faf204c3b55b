/*
 * When run, passes the activity's web view and that view's current URL to CreditActivity's static
 * creditsListener.
 */
package com.tormelin.zone;

class CreditUrlRunnable implements Runnable {

    final CreditActivity activity;

    CreditUrlRunnable(CreditActivity creditActivity) {
        activity = creditActivity;
    }

    @Override
    public void run() {
        CreditActivity.creditsListener.onCurrentUrl(activity.webView, activity.webView.getUrl());
    }
}
