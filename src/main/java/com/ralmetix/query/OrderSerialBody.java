/*
 * Request body holding only a payment serial, serialized as a single OrderSerial:value pair
 * through StringUtil.toJson.
 */
package com.ralmetix.query;

import com.ralmetix.common.StringUtil;
import com.ralmetix.payment.SignedContent;

/**
 * 获取订单请求体.
 */
public class OrderSerialBody extends SignedContent
{
	// 支付流水号
	public String orderSerial = "";
	
	/**
	 * Returns null if StringUtil.toJson throws.
	 */
	public String toString()
	{
		String str = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("OrderSerial:").append(orderSerial);
			
			String src = sb.toString();

        	str = StringUtil.toJson(src, ",").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

        return str;
	}
}
