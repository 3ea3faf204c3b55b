/*
 * Builds the order authorization request, command 120018, whose payload pairs an order id with an
 * authorization code.
 */
package com.ralmetix.query;

import com.ralmetix.common.StringUtil;
import com.ralmetix.pay.payment.BaseRequest;
import com.ralmetix.payment.SignedContent;

/**
 * 订单授权请求.
 */
public class OrderAuthRequest extends BaseRequest
{
	public OrderAuthRequest() {
		super();
		extraPayload = new OrderAuthBody();
		channel = 120018;
        payInfo.commandId = channel;
	}
	
	/**
	 * 订单授权请求包
	 *
	 */
	public class OrderAuthBody extends SignedContent {
		// 订单编号
		public String orderId = "";
		// 授权验证码
		public String authCode = "";
		
		/**
		 * Produces "OrderId:…,AuthCode:…" from the two strings, both empty by default, and returns
		 * the string form of StringUtil.toJson on it, or null if that throws.
		 */
		public String toString()
		{
			String str = null;
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("OrderId:").append(orderId).append(",")
				  .append("AuthCode:").append(authCode);
					
				
				String src = sb.toString();

	        	str = StringUtil.toJson(src, ",").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

	        return str;
		}
	}
}
