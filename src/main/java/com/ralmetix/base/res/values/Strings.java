/*
 * Maps readable names to generated R string ids; since the values come from R, a renamed resource
 * fails to compile here.
 */
package com.ralmetix.base.res.values;

import com.tormelin.R;

/**
 * Texts of the pay screens.
 */
public final class Strings {
    public static final int googleplay_key = R.string.ipay_googleplay_key;
    public static final int qq_not_installed = R.string.ipay_qq_not_installed;
    public static final int qq_pay_unsupported = R.string.ipay_qq_pay_unsupported;
    public static final int pay_succeeded = R.string.ipay_pay_success;
    public static final int pay_failed = R.string.pay_fail;
}
