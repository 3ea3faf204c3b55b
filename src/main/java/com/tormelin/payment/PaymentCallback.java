/*
 * Turns PaymentTask's outcome callbacks into two abstract hooks that subclasses implement.
 */
package com.tormelin.payment;

import android.app.Activity;

import com.tormelin.common.ResultMessage;

/**
 * A download task told of the purchase as success or cancel.
 */
public abstract class PaymentCallback extends DownloadTask {

    public PaymentCallback(Activity activity, PaymentEntity entity) {
        super(activity, entity);
    }

    /** @return whether the success was handled */
    public abstract boolean onPaySuccess(PaymentEntity entity);

    /** The flow ended with no answer, as when the user cancels. */
    public abstract void onPayCancel(PaymentEntity entity);

    @Override
    public void onSuccess(PaymentEntity payment) {
        // The boolean that onPaySuccess returns is not used here.
        onPaySuccess(payment);
    }

    @Override
    public void onPayError(ResultMessage result, PaymentEntity payment) {
        // Only a null result or code -90 reaches onPayCancel; other error codes call neither hook.
        if (result == null || result.getResultCode() == -90) {
            onPayCancel(payment);
        }
    }
}
