/*
 * Builds the user order query, command 120008, whose body pages a user's records by date, page
 * size and page index.
 */
package com.ralmetix.query;

import com.ralmetix.common.StringUtil;
import com.ralmetix.pay.payment.BaseRequest;
import com.ralmetix.payment.SignedContent;

/**
 * 用户支付查询.
 */
public class UserOrderQuery extends BaseRequest
{
	public UserOrderQuery()
	{
		super();
		extraPayload = new UserOrderQueryBody();
		channel = 120008;
        payInfo.commandId = channel;
	}
	
	/**
	 * 订单查询（用户查询）请求包
	 *
	 */
	public class UserOrderQueryBody extends SignedContent {
		// 用户id
		public long userId = 0;
		// 日期
		public String date = "";
		// 每页记录数
		public int pageSize = 0;
		// 页号
		public int pageIndex = 0;
		
		/**
		 * For userId 3, pageSize 20 and pageIndex 1 with an empty date, builds
		 * "UserID:3,Date:,PageSize:20,PageIndex:1" before conversion. Returns null if
		 * StringUtil.toJson throws.
		 */
		public String toString()
		{
			String str = null;
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("UserID:").append(userId).append(",")
					.append("Date:").append(date).append(",")
					.append("PageSize:").append(pageSize).append(",")
					.append("PageIndex:").append(pageIndex);
				
				String src = sb.toString();

	        	str = StringUtil.toJson(src, ",").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
	        return str;
		}
	}
}
