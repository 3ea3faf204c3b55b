/*
 * Direct payment request, command 11000, whose payload is a new PaymentData.
 * PayCenterLauncher.sendPaymentRequest sends it under the same code.
 */
package com.ralmetix.query;

import com.ralmetix.pay.payment.BaseRequest;

/**
 * 直接支付请求包.
 */
public class PaymentRequest extends BaseRequest
{
	public PaymentRequest() {
		super();

        extraPayload = new PaymentData();
        this.channel = 11000;
        payInfo.commandId = this.channel;
	}
}
