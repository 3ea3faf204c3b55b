/*
 * Request carrying an OrderSerialBody; its constructor sets no channel or commandId.
 */
package com.ralmetix.query;

import com.ralmetix.pay.payment.BaseRequest;

public class OrderSerialRequest extends BaseRequest
{
	public OrderSerialRequest()
	{
		super();
		extraPayload = new OrderSerialBody();
	}
}
