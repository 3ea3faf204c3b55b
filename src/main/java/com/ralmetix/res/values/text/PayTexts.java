/*
 * A single alias for one R string id.
 */
package com.ralmetix.res.values.text;

import com.tormelin.R;

/**
 * Texts of the WeChat pay screen.
 */
public final class PayTexts {
    public static final int WX_NOT_INSTALLED = R.string.not_install_wx;
}
