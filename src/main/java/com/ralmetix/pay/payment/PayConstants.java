package com.ralmetix.pay.payment;

import com.ralmetix.payment.PayConfig;

/**
 * Values of the recharge popup, taken from PayConfig when first used (after the app has set it).
 */
public class PayConstants {
    /** The address of the init request, whose answer is the pay configuration as JSON. */
    public static final String APP_ID = PayConfig.PAY_URL + "?Action=init&MerchantID=" + PayConfig.MERCHANT_ID
            + "&AppID=" + PayConfig.APP_ID;
    /** The product list the popup offers. */
    public static final long DEFAULT_PAYMENT_ID = PayConfig.DEFAULT_PAYMENT_ID;
}
