/*
 * Holds the payment account constants as static final string literals, so the compiler copies
 * their values into every class that reads them.
 */
package com.tormelin.common;

/**
 * AndReader 版本的支付账号，启动时替换 PayConfig 中的商户参数。本构建不带真实账号
 */
public class AndReaderPayConfig {
	public static final String APP_ID = "YOUR_ANDREADER_APP_ID";
	public static final String MERCHANT_ID = "YOUR_ANDREADER_MERCHANT_ID";
	public static final String MERCHANT_KEY = "YOUR_ANDREADER_MERCHANT_KEY";
	public static final String PARTNER_ID = "YOUR_ANDREADER_PARTNER_ID";
	public static final String SIGN_KEY = "YOUR_ANDREADER_SIGN_KEY";
}
