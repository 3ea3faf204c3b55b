package com.tormelin.zone;

class CreditUrlRunnable implements Runnable {

    final CreditActivity activity;

    CreditUrlRunnable(CreditActivity paramCreditActivity) {
        activity = paramCreditActivity;
    }

    @Override
    public void run() {
        CreditActivity.creditsListener.onCurrentUrl(activity.webView, activity.webView.getUrl());
    }
}
