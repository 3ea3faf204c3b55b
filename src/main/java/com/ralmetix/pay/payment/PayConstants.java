/*
 * Builds the init address on each call and exposes one product-list value.
 */
package com.ralmetix.pay.payment;

import com.ralmetix.payment.PayConfig;

/**
 * Values of the recharge popup, taken from PayConfig.
 */
public class PayConstants {
    /** The address of the init request, whose answer is the pay configuration as JSON; read when asked, so that a
     * pay address the app sets later is followed. */
    public static String initUrl() {
        // Reads PAY_URL when called, but PAY_URL itself is fixed when PayConfig initializes unless
        // it is assigned.
        return PayConfig.PAY_URL + "?Action=init&MerchantID=" + PayConfig.MERCHANT_ID + "&AppID=" + PayConfig.APP_ID;
    }
    /** The product list the popup offers. */
    public static final long DEFAULT_PAYMENT_ID = PayConfig.DEFAULT_PAYMENT_ID;
}
