/*
 * Stateless helper that chooses between the raw values and PaymentHandler.replacePlaceholders
 * depending on whether a format is given.
 */
package com.tormelin.payment;

import android.text.TextUtils;

/**
 * Fills the chapter's buy message values into the buy message format the server gives: the values are
 * "_"-separated and the i-th fills "{i}", as PaymentHandler.replacePlaceholders reads them.
 */
public class BuyMessageFormatter {

	/** Without a format the values themselves are the message; null values count as empty. */
	public static String format(String format, String values) {
		String value = values == null ? "" : values;
		// TextUtils.isEmpty treats null and an empty format alike.
		if (TextUtils.isEmpty(format)) {
			return value;
		}
		return PaymentHandler.replacePlaceholders(format, value);
	}
}
