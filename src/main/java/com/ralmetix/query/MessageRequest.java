/*
 * Builds the reminder message request, command 130002, whose payload carries a user id and the
 * message text.
 */
package com.ralmetix.query;

import com.ralmetix.common.StringUtil;
import com.ralmetix.pay.payment.BaseRequest;
import com.ralmetix.payment.SignedContent;

public class MessageRequest extends BaseRequest
{
	public MessageRequest()
	{
		super();
		extraPayload = new MessageRequestBody();
		channel = 130002;
        payInfo.commandId = channel;
	}
	
	/**
	 * 提醒消息请求包
	 * 
	 */
	public class MessageRequestBody extends SignedContent {
		// 用户id
		public long userId = 0;
		// 提醒消息
		public String message = "";

		/**
		 * For userId 9 and message "hi", builds "UserID:9,Message:hi" before conversion. Returns
		 * null if StringUtil.toJson throws.
		 */
		public String toString()
		{
			String str = null;
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("UserID:").append(userId).append(",")
					.append("Message:").append(message);
				
				String src = sb.toString();

	        	str = StringUtil.toJson(src, ",").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
	        return str;
		}
	}
}
