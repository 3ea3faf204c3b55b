/*
 * Builds the paged user query, command 120012, whose body holds a user id and page size.
 */
package com.ralmetix.query;

import com.ralmetix.common.StringUtil;
import com.ralmetix.pay.payment.BaseRequest;
import com.ralmetix.payment.SignedContent;

public class UserPageQuery extends BaseRequest
{
	public UserPageQuery()
	{
		super();
		extraPayload = new UserPageQueryBody();
		channel = 120012;
        payInfo.commandId = channel;
	}
	
	/**
	 * 分页查询
	 * 
	 */
	public class UserPageQueryBody extends SignedContent {
		// 用户id
		public long userId = 0;
		// 每页记录数
		public int pageSize = 0;

		/**
		 * For userId 2 and pageSize 10, builds "UserID:2,PageSize:10" before conversion. Returns
		 * null if StringUtil.toJson throws.
		 */
		public String toString()
		{
			String str = null;
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("UserID:").append(userId).append(",")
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
