/*
 * Builds the app bill list query, command 120015, whose payload is the AppBillQueryBody created in
 * the constructor.
 */
package com.ralmetix.query;

import com.ralmetix.common.StringUtil;
import com.ralmetix.pay.payment.BaseRequest;
import com.ralmetix.payment.SignedContent;

/**
 * 应用账单查询.
 */
public class AppBillQuery extends BaseRequest {

	public AppBillQuery() {
		super();
		extraPayload = new AppBillQueryBody();
		channel = 120015;
		payInfo.commandId = channel;
	}

	/**
	 * 应用账单列表查询请求包
	 * 
	 */
	public class AppBillQueryBody extends SignedContent {
		// 应用ID
		public long appId = 0;
		// 用户ID
		public long userId = 0;
		// 每页记录数
		public int pageSize = 0;

		/**
		 * Joins the fields as comma-separated Key:value pairs. For example, appId 5, userId 7 and
		 * pageSize 20 give "AppID:5,UserID:7,PageSize:20". It then returns the string form of
		 * StringUtil.toJson on that text with "," as separator, or null if that throws.
		 */
		public String toString() {
			String str = null;
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("AppID:")
						.append(appId)
						.append(",")
						.append("UserID:").append(userId).append(",")
						.append("PageSize:").append(pageSize);

				String src = sb.toString();

				str = StringUtil.toJson(src, ",").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return str;
		}
	}
}
