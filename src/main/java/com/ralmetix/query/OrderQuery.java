/*
 * Builds the order query, command 120008, whose body names a payment serial and a date.
 * OrderQueryAlt reuses this body under another code.
 */
package com.ralmetix.query;

import com.ralmetix.common.StringUtil;
import com.ralmetix.pay.payment.BaseRequest;
import com.ralmetix.payment.SignedContent;

/***
 * 订单查询.
 *
 */
public class OrderQuery extends BaseRequest {

    public OrderQuery() {
        super();

        extraPayload = new OrderQueryBody();
        
        this.channel = 120008;
        payInfo.commandId = this.channel;
    }
    
    /**
	 * 订单查询请求包
	 * 
	 */
	public class OrderQueryBody extends SignedContent
	{
		// 支付流水号
		public String orderSerial = "";
		// 日期
		public String date = "";

		/**
		 * For orderSerial "A1" and date "0101", builds "OrderSerial:A1,Date:0101" before
		 * conversion. Returns null if StringUtil.toJson throws.
		 */
		public String toString() {
			String str = null;
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("OrderSerial:").append(orderSerial).append(",")
						.append("Date:").append(date);

				String src = sb.toString();

				str = StringUtil.toJson(src, ",").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return str;
		}
	}

}
