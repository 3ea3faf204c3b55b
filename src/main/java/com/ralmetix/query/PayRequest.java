/*
 * Builds the direct pay request, command 120007, whose body extends PaymentData with a recharge
 * amount and its own shorter serialization.
 */
package com.ralmetix.query;

import com.ralmetix.common.StringUtil;
import com.ralmetix.pay.payment.BaseRequest;

/**
 * 直接支付请求.
 */
public class PayRequest extends BaseRequest {
	
	/**
	 * 直接支付请求包
	 *
	 */
	public class PayRequestBody extends PaymentData {

		/**
		 * 序列化id.
		 */
		private static final long serialVersionUID = 1L;
		// 充值金额，元
		public double amount = 50.0;

		/**
		 * Replaces PaymentData's serialization with nine pairs, among them Amount. With the
		 * default amount it emits "Amount:50.0". Session, merchandise and money fields are left
		 * out. Returns null if StringUtil.toJson throws.
		 */
		public String toString() {
			String str = null;
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("PayType:").append(payType).append(",")
						.append("PayId:").append(payId).append(",")
						.append("UserID:").append(userId).append(",")
						.append("UserName:").append(userName).append(",")
						.append("Amount:").append(amount).append(",")
						.append("CardNumber:").append(cardNumber).append(",")
						.append("CardPassword:").append(cardPassword)
						.append(",").append("PhoneNumber:")
						.append(phoneNumber).append(",").append("BankCode:")
						.append(bankCode);

				String src = sb.toString();

				str = StringUtil.toJson(src, ",").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return str;
		}
	}
	

	/**
	 * The body inherits PaymentData's constructor, so it reads PaymentState's user data when this
	 * request is created.
	 */
	public PayRequest() {
		super();

        extraPayload = new PayRequestBody();
        channel = 120007;
        payInfo.commandId = channel;
	}
}
