/*
 * Reuses the parse of PayResponse2 and changes only orderNo.
 */
package com.ralmetix.query;

import com.ralmetix.payment.Response;

import org.json.JSONObject;

/**
 * The answer to an order serial request (mode 2): the pay answer and the order's serial.
 */
public class ThemeManager extends PayResponse2 {

	@Override
	public Response parse(JSONObject jsonObject) {
		super.parse(jsonObject);
		// Replaces whatever orderNo held after super.parse, and becomes "" when OrderSerial is
		// absent.
		this.orderNo = jsonObject.optString("OrderSerial");
		return this;
	}
}
