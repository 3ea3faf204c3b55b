/*
 * Presets the body type and the command code that toBytes writes.
 */
package com.ralmetix.query;

import com.ralmetix.pay.payment.BaseRequest;

/**
 * 账户支付请求 (120006): an order paid from the user's account, its body a full PaymentData.
 */
public class LegacyRequest extends BaseRequest {

	public LegacyRequest() {
		super();
		extraPayload = new PaymentData();
		channel = 120006;
		// Copies channel into commandId, because toBytes writes commandId.
		payInfo.commandId = channel;
	}
}
