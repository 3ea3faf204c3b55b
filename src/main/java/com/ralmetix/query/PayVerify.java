/*
 * Builds the pay result verification request, command 120016, whose body carries channel, user,
 * order, verification URL and code, serial and start time.
 */
package com.ralmetix.query;

import com.ralmetix.common.StringUtil;
import com.ralmetix.pay.payment.BaseRequest;
import com.ralmetix.payment.SignedContent;

/**
 * 支付结果校验请求.
 */
public class PayVerify extends BaseRequest
{
	public PayVerify() {
		super();
		extraPayload = new PayVerifyBody();
		channel = 120016;
        payInfo.commandId = channel;
	}
	
	/**
	 * 支付结果校验请求包
	 * 
	 */
	public class PayVerifyBody extends SignedContent {
		// 支付渠道ID
		public int payId = 0;
		// 用户id
		public long userId = 0;
		// 用户名
		public String userName = "";
		// 订单号
		public String orderId = "";
		// 校验地址
		public String verifyUrl = "";
		// 校验码
		public String verifyCode = "";
		// 支付流水号
		public String orderSerial = "";
		// 开始时间
		public String startDateTime = "";
		
		/**
		 * Emits eight pairs from PayId to StartDateTime in fixed order. For example, payId 4 and
		 * userId 10 start the text with "PayId:4,UserID:10". Unset strings stay empty, so they
		 * appear as "Key:" with nothing after. Returns null if StringUtil.toJson throws.
		 */
		public String toString()
		{
			String str = null;
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("PayId:").append(payId).append(",")
					.append("UserID:").append(userId).append(",")
					.append("UserName:").append(userName).append(",")
					.append("OrderId:").append(orderId).append(",")
					.append("VerifyUrl:").append(verifyUrl).append(",")
					.append("VerifyCode:").append(verifyCode).append(",")
					.append("OrderSerial:").append(orderSerial).append(",")
					.append("StartDateTime:").append(startDateTime)
					;
				
				String src = sb.toString();

	        	str = StringUtil.toJson(src, ",").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
	        return str;
		}
	}
}
