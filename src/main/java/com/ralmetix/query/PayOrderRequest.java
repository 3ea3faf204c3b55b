/*
 * Order payload with user, merchandise, serial, money, pay type and channel id, serialized as
 * comma-separated Key:value text through StringUtil.toJson.
 */
package com.ralmetix.query;

import com.ralmetix.common.StringUtil;
import com.ralmetix.payment.SignedContent;

public class PayOrderRequest extends SignedContent {
	public long userId = 0;
	public String merchandiseId = "";
	public String orderSerial = "";
	public String orderMoney = "";
	public int payType = 0;
	public int payId = 0;
	
	/**
	 * Emits six pairs from UserID to PayID. For example, payType 1 and payId 3 end the text with
	 * "PayType:1,PayID:3". Returns null if StringUtil.toJson throws.
	 */
	public String toString()
	{
		String str = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("UserID:").append(userId).append(",")
			  .append("MerchandiseID:").append(merchandiseId).append(",")
			  .append("OrderSerial:").append(orderSerial).append(",")
			  .append("OrderMoney:").append(orderMoney).append(",")
			  .append("PayType:").append(payType).append(",")
			  .append("PayID:").append(payId)
			  ;
			
			String src = sb.toString();

        	str = StringUtil.toJson(src, ",").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
        return str;
	}
}
