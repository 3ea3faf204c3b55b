/*
 * Aliases one R string id in a lower-case nested class named like R's own.
 */
package com.ralmetix.resource.ids;

import com.tormelin.R;

/**
 * Resources of the WeChat pay result screen.
 */
public final class PayResources {
    public static final class string {
        public static final int pay_success = R.string.ipay_pay_success;
    }
}
