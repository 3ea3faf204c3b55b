/*
 * Carries the fields of one message item as a Serializable Entry. An optional MsgTransform holds
 * rich content such as a picture, body text, link or book card. Both classes only carry data.
 */
package com.tormelin.zone.personal;

import java.io.Serializable;

public class MessageMetaData {
	public static class Entry implements Serializable {
		/**
		 * A fixed serialVersionUID keeps stored Entry objects readable as long as their fields
		 * stay compatible.
		 */
		private static final long serialVersionUID = 1L;
		public String uid;

		public boolean isRead;
		public String nickName;
		public String headUrl;
		public String ts;
		public String msg;
		public String act;// 点击响应

		public boolean isReply;// 是否回复过
		public boolean showTime;// 时间显示控制

		public int type;// 消息类型
		public int noRead;// 未读消息条数
		public long msgId;
		public long ts_long;
		public int isVip;
		public long msgId_s;
		public long ts2;

		public boolean sendSuccess;

		public MsgTransform msgTrans;

		/**
		 * MsgTransform also implements Serializable because Entry serializes its msgTrans field
		 * along with itself.
		 */
		public static class MsgTransform implements Serializable {
			public int messageType;// 消息类型
			public String picture;// 封面
			public String content;// 正文
			public String linkUrl;// 连接url

			public String bookPic;// 书封面
			public String bookName;// 书名
			public String authorName;// 作者名称

			public MsgTransform(int messageType, String picture, String content, String linkUrl,
					String bookPic, String bookName, String authorName) {
				super();
				this.messageType = messageType;
				this.picture = picture;
				this.content = content;
				this.linkUrl = linkUrl;
				this.bookPic = bookPic;
				this.bookName = bookName;
				this.authorName = authorName;
			}
		}
	}
}
