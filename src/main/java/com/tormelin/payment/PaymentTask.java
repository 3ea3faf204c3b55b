package com.tormelin.payment;

/**
 * Runnable with a completion hook that does nothing unless overridden.
 */
public abstract class PaymentTask implements Runnable {

    public void onComplete() {
    }
}
