/*
 * Builds the bill query, command 120014, with a body of app id, user id, date and paging values
 * that is serialized as Key:value text.
 */
package com.ralmetix.query;

import com.ralmetix.common.StringUtil;
import com.ralmetix.pay.payment.BaseRequest;
import com.ralmetix.payment.SignedContent;

/**
 * 账单查询.
 */
public class BillQuery extends BaseRequest
{
	public BillQuery() {
		super();
		// The body is a non-static inner class, so it is created here bound to this request. The
		// channel is set before payInfo.commandId copies it.
		extraPayload = new BillQueryBody();
		channel = 120014;
        payInfo.commandId = channel;
	}
	
	/**
	 * 账单查询请求包
	 *
	 */
	public class BillQueryBody extends SignedContent {
		// 应用ID
		public long appId = 0;
		// 用户ID
		public long userId = 0;
		// 日期
		public String date = "";
		// 每页记录数
		public int pageSize = 0;
		// 页号
		public int pageIndex = 0;
		
		/**
		 * Emits the fields in the order AppID, UserID, Date, PageSize, PageIndex. An empty date
		 * gives "Date:" with nothing after it. Returns null if StringUtil.toJson throws.
		 */
		public String toString()
		{
			String str = null;
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("AppID:")
					.append(appId).append(",")
					.append("UserID:").append(userId).append(",")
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
