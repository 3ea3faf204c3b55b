package com.tormelin.payment;

import android.text.TextUtils;

/**
 * Fills the price into the buy message format the server gives ("{0}" stands for the price).
 */
public class BuyMessageFormatter {

	/** Without a format the price itself is the message; a null price counts as empty. */
	public static String format(String format, String price) {
		String value = price == null ? "" : price;
		if (TextUtils.isEmpty(format)) {
			return value;
		}
		return format.replace("{0}", value);
	}
}
