/*
 * Request whose payload is a PayOrderRequest; no channel or commandId is set here.
 */
package com.ralmetix.query;

public class PayOrderRequestHolder extends com.ralmetix.pay.payment.BaseRequest
{
	public PayOrderRequestHolder()
	{
		super();
    	extraPayload = new PayOrderRequest();
	}
}
