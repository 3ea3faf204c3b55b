/*
 * Holds the activity it was built with. init hands the application context to AppContext before
 * calling DeviceInfo's init. The static methods pass on a payment's outcome: success stores the
 * order id under "order_id" before calling DensityUtil2.onPaySuccess, and failure goes to
 * PayManager's registered listeners.
 */
package com.ralmetix.dialog;

import android.app.Activity;

import com.ralmetix.manager.PayManager;
import com.ralmetix.util.AppContext;
import com.ralmetix.util.DensityUtil2;
import com.ralmetix.util.DeviceInfo;

/**
 * Readies the pay module for a screen that offers payments, and reports how a payment ended.
 */
public class PayDialog {

    private final Activity activity;

    public PayDialog(Activity activity) {
        this.activity = activity;
    }

    /** The pay module gets the app's context and the pay configuration kept from the last init. */
    public void init() {
        AppContext.setContext(activity.getApplicationContext());
        DeviceInfo.getInstance().init();
    }

    public static void reportSuccess(Activity activity, String orderId) {
        DensityUtil2.setByName("order_id", orderId);
        DensityUtil2.onPaySuccess(activity);
    }

    public static void reportFailure(Activity activity, String orderId) {
        PayManager.notifyPayFailed();
    }
}
