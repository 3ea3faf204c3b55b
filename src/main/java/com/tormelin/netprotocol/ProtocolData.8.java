package com.tormelin.netprotocol;
import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 接口数据定义
 * <>说明</br> 服务器返回的数据都是byte数组
 */
public class ProtocolData implements Serializable {

		/**
		 * Each response class parses its payload with one NetReader pass and copies the reader's
		 * result and error message into resultState and errMsg. Payload fields are read only when
		 * check() passes and the leading int is positive; otherwise they keep their Java defaults
		 * (false, 0 or null).
		 */
		public class CheckCanDownloadResponse extends BaseNdData {

			// 是否有权限下载答案

			private static final long serialVersionUID = 1L;

			public CheckCanDownloadResponse(byte[] data) {
				super(data);
			}

			@Override
			void parseData(byte[] data) {
				NetReader reader = new NetReader(data);
				// The leading int acts as a record-present count. When it is zero or negative,
				// nothing is read and canDownload stays false, so false also means "no record",
				// not only "not allowed".
				if (reader.check() && reader.readInt() > 0) {
					reader.recordBegin();
					// readBool yields a number compared against 1, so any other value, such as 0
					// or 2, becomes false.
					canDownload = (reader.readBool() == 1);

					reader.recordEnd();
				}
				// These two assignments run even when check() fails or the record is absent, so
				// callers should test resultState before trusting the payload fields.
				resultState = reader.getResult();
				errMsg = reader.getErrorMsg();
			}

			public boolean canDownload;
		}

		public class ChatGetBookNameResponse extends BaseNdData {
			// 根据书籍索引获取书籍名称

			private static final long serialVersionUID = 1L;

			public ChatGetBookNameResponse(byte[] data) {
				super(data);
			}

			@Override
			void parseData(byte[] data) {
				NetReader reader = new NetReader(data);
				// When the record is absent, book_Name stays null rather than empty.
				if (reader.check() && reader.readInt() > 0) {
					reader.recordBegin();
					book_Name = reader.readString();
					reader.recordEnd();
				}
				resultState = reader.getResult();
				errMsg = reader.getErrorMsg();
			}

			public String book_Name;

		}

		public class ChatSearchResponse extends BaseNdData {
			// 根据参数模糊搜索书籍

			private static final long serialVersionUID = 1L;

			public ChatSearchResponse(byte[] data) {
				super(data);
			}

			@Override
			void parseData(byte[] data) {
				NetReader reader = new NetReader(data);
				// Fields must be read in exactly this wire order. Swapping two reads of different
				// types, such as readInt64 and readString, shifts every later value.
				if (reader.check() && reader.readInt() > 0) {
					reader.recordBegin();

					book_Id = reader.readInt64();
					cover_Image = reader.readString();
					book_Name = reader.readString();
					author_Name = reader.readString();
					length = reader.readInt();
					brief = reader.readString();

					reader.recordEnd();
				}
				resultState = reader.getResult();
				errMsg = reader.getErrorMsg();
			}

			public long book_Id;

			public String cover_Image;

			public String book_Name;

			public String author_Name;

			public int length;

			public String brief;

		}

		public class GetRechargeNoticeResponse extends BaseNdData {
			// 获取充值公告

			private static final long serialVersionUID = 1L;

			public GetRechargeNoticeResponse(byte[] data) {
				super(data);
			}

			@Override
			void parseData(byte[] data) {
				NetReader reader = new NetReader(data);
				if (reader.check() && reader.readInt() > 0) {
					reader.recordBegin();
					// The list is created only inside the success branch. When the record is
					// absent, notices is null, not an empty list.
					notices = new ArrayList<NoticeItem>();
					// The element count comes from the payload. Zero leaves an empty list, and a
					// negative count skips the loop the same way.
					int arrayNotices_len = reader.readInt();
					for (int arrayNotices_index = 0; arrayNotices_index < arrayNotices_len; arrayNotices_index++) {
						// NoticeItem is a non-static inner class, so it must be created through an
						// enclosing ProtocolData instance, which is what getInstance() provides
						// here.
						NoticeItem arrayNotices_item = getInstance().new NoticeItem();
						// Every list element is framed by its own recordBegin/recordEnd pair,
						// nested inside the outer pair opened above. The pairs must stay balanced.
						reader.recordBegin();

						arrayNotices_item.notice = reader.readString();

						reader.recordEnd();
						// The index always equals the current list size, so this add is an append
						// in wire order.
						notices.add(arrayNotices_index, arrayNotices_item);
					}
					reader.recordEnd();

				}
				resultState = reader.getResult();
				errMsg = reader.getErrorMsg();
			}

			public ArrayList<NoticeItem> notices;

		}

		public class GetRndAccountResponse extends BaseNdData {

			private static final long serialVersionUID = 1L;

			public GetRndAccountResponse(byte[] data) {
				super(data);
			}

			@Override
			void parseData(byte[] data) {
				NetReader reader = new NetReader(data);
				if (reader.check() && reader.readInt() > 0) {
					reader.recordBegin();

					account = reader.readString();
					accountId = reader.readInt64();

					reader.recordEnd();
				}
				resultState = reader.getResult();
				errMsg = reader.getErrorMsg();
			}

			// 玩家账号Id
			public long accountId;

			// 玩家账号
			public String account;
		}

		public class GetSignStatusResponse extends BaseNdData {

			// 获取签到状态

			private static final long serialVersionUID = 1L;

			public GetSignStatusResponse(byte[] data) {
				super(data);
			}

			@Override
			void parseData(byte[] data) {
				NetReader reader = new NetReader(data);
				if (reader.check() && reader.readInt() > 0) {
					reader.recordBegin();
					// Unlike the object lists, the day entries are bare ints with no per-item
					// recordBegin/recordEnd framing.
					signDays = new ArrayList<Integer>();
					int arraySignDays_len = reader.readInt();
					for (int arraySignDays_index = 0; arraySignDays_index < arraySignDays_len; arraySignDays_index++) {
						int arraySignDays_item;
						arraySignDays_item = reader.readInt();

						signDays.add(arraySignDays_index, arraySignDays_item);
					}
					// serverTime follows the whole array, so it is only correct if exactly
					// arraySignDays_len ints were consumed before it.
					serverTime = reader.readString();

					reader.recordEnd();
				}
				resultState = reader.getResult();
				errMsg = reader.getErrorMsg();
			}

			public ArrayList<Integer> signDays;

			public String serverTime;

		}

		/**
		 * This class reads no payload fields. It only checks the record and captures the result
		 * state and error message.
		 */
		public class Request_3100 extends BaseNdData {
			// 用户发送鲜花

			private static final long serialVersionUID = 1L;

			public Request_3100(byte[] data) {
				super(data);
			}

			@Override
			void parseData(byte[] data) {
				NetReader reader = new NetReader(data);
				if (reader.check() && reader.readInt() > 0) {
					reader.recordBegin();

					reader.recordEnd();
				}
				resultState = reader.getResult();
				errMsg = reader.getErrorMsg();
			}
		}

		/**
		 * This class extends SuperByteNdData rather than BaseNdData. The first three values read
		 * are actionID, applicationID and nextUpdateTimeSpan, which are declared in that
		 * superclass rather than here.
		 */
		public class Response_1013 extends SuperByteNdData {
			// 发现模块信息-书籍更新提醒

			private static final long serialVersionUID = 1L;

			public Response_1013(byte[] data) {
				super(data);
			}

			@Override
			void parseData(byte[] data) {
				NetReader reader = new NetReader(data);
				if (reader.check() && reader.readInt() > 0) {
					reader.recordBegin();

					actionID = reader.readString();
					applicationID = reader.readString();
					nextUpdateTimeSpan = reader.readInt();
					// pandaChapterInfoList stays null when the record is absent.
					pandaChapterInfoList = new ArrayList<PandaChapterInfo>();
					int arrayPandaChapterInfoList_len = reader.readInt();
					for (int arrayPandaChapterInfoList_index = 0; arrayPandaChapterInfoList_index < arrayPandaChapterInfoList_len; arrayPandaChapterInfoList_index++) {
						PandaChapterInfo arrayPandaChapterInfoList_item = getInstance().new PandaChapterInfo();
						reader.recordBegin();

						arrayPandaChapterInfoList_item.bookID = reader.readString();
						arrayPandaChapterInfoList_item.lastChapterID = reader.readString();
						arrayPandaChapterInfoList_item.lastChapterName = reader.readString();
						arrayPandaChapterInfoList_item.bookName = reader.readString();
						arrayPandaChapterInfoList_item.href = reader.readString();
						arrayPandaChapterInfoList_item.isFull = reader.readString();
						arrayPandaChapterInfoList_item.lastUpdateTime = reader.readString();
						// All eight chapter fields are strings on the wire, including chapterNum
						// and isFull, so they are stored as strings without conversion.
						arrayPandaChapterInfoList_item.chapterNum = reader.readString();

						reader.recordEnd();
						pandaChapterInfoList.add(arrayPandaChapterInfoList_index, arrayPandaChapterInfoList_item);
					}
					reader.recordEnd();

				}
				resultState = reader.getResult();
				errMsg = reader.getErrorMsg();
			}

			public ArrayList<PandaChapterInfo> pandaChapterInfoList;

		}

		public class Response_1014 extends SuperByteNdData {

			// 发现模块信息-追书提醒
			private static final long serialVersionUID = 1L;

			public Response_1014(byte[] data) {
				super(data);
			}

			@Override
			void parseData(byte[] data) {
				NetReader reader = new NetReader(data);
				if (reader.check() && reader.readInt() > 0) {
					reader.recordBegin();
					actionID = reader.readString();
					applicationID = reader.readString();
					nextUpdateTimeSpan = reader.readInt();
					bookPushInfoList = new ArrayList<BookPushInfo>();
					int arrayBookPushInfoList_len = reader.readInt();
					for (int arrayBookPushInfoList_index = 0; arrayBookPushInfoList_index < arrayBookPushInfoList_len; arrayBookPushInfoList_index++) {
						BookPushInfo arrayBookPushInfoList_item = getInstance().new BookPushInfo();
						reader.recordBegin();

						arrayBookPushInfoList_item.bookID = reader.readString();
						// status is the only int in each entry and follows the bookID string.
						arrayBookPushInfoList_item.status = reader.readInt();

						reader.recordEnd();
						bookPushInfoList.add(arrayBookPushInfoList_index, arrayBookPushInfoList_item);
					}
					reader.recordEnd();

				}
				resultState = reader.getResult();
				errMsg = reader.getErrorMsg();
			}

			public ArrayList<BookPushInfo> bookPushInfoList;

		}

		public class Response_1015 extends BaseNdData {
			// 发现-领域：读一页
			private static final long serialVersionUID = 1L;

			public Response_1015(byte[] data) {
				super(data);
			}

			@Override
			void parseData(byte[] data) {
				NetReader reader = new NetReader(data);
				if (reader.check() && reader.readInt() > 0) {
					reader.recordBegin();
					userId = reader.readInt64();
					nickName = reader.readString();
					moreLink = reader.readString();
					headImgUrl = reader.readString();
					// The items array sits in the middle of the record. The seven fields after the
					// loop, from sex to isVip, are read only after every BookPair has been
					// consumed.
					items = new ArrayList<BookPair>();
					int arrayItems_len = reader.readInt();
					for (int arrayItems_index = 0; arrayItems_index < arrayItems_len; arrayItems_index++) {
						BookPair arrayItems_item = getInstance().new BookPair();
						reader.recordBegin();

						arrayItems_item.bookId = reader.readInt64();
						arrayItems_item.imgUrl = reader.readString();
						arrayItems_item.bookName = reader.readString();
						arrayItems_item.url = reader.readString();

						reader.recordEnd();
						items.add(arrayItems_index, arrayItems_item);
					}
					sex = reader.readInt();
					vipLv = reader.readInt();
					expLv = reader.readInt();
					expImg = reader.readString();
					// The favourite flag is true only for a wire value of exactly 1.
					isFavorite = (reader.readBool() == 1);
					source = reader.readInt();
					// isVip is kept as a raw int here, while Response_107 turns its isVip into a
					// boolean.
					isVip = reader.readInt();

					reader.recordEnd();
				}
				resultState = reader.getResult();
				errMsg = reader.getErrorMsg();
			}

			public long userId;

			public String nickName;

			public String moreLink;

			public String headImgUrl;

			public ArrayList<BookPair> items;

			public int sex;

			public int vipLv;

			public int expLv;

			public String expImg;

			public boolean isFavorite;

			public int source;

			public int isVip;

		}

		/**
		 * This class has no description, but the trailing comments on the three reads give the
		 * meaning of each field.
		 */
		public class Response_1019 extends BaseNdData {
			
			private static final long serialVersionUID = 1L;

			public Response_1019(byte[] data) {
				super(data);			}

			@Override
			void parseData(byte[] data) {
				NetReader reader = new NetReader(data);
				if (reader.check() && reader.readInt() > 0) {
					reader.recordBegin();
					gdsId = reader.readString();	// ssp广告信息id
					adType = reader.readInt();	    // ssp广告类型
					showTimes = reader.readInt();	// 每日显示次数
					reader.recordEnd();
				}
				resultState = reader.getResult();
				errMsg = reader.getErrorMsg();
			}
			
			public String gdsId;
			public int adType;
			public int showTimes;
			
		}

		public class Response_105 extends BaseNdData {
			// 查询书籍基本信息

			private static final long serialVersionUID = 1L;

			public Response_105(byte[] data) {
				super(data);
			}

			@Override
			void parseData(byte[] data) {
				NetReader reader = new NetReader(data);
				if (reader.check() && reader.readInt() > 0) {
					reader.recordBegin();
					tagNameList = new ArrayList<TagItem>();
					int arrayTagNameList_len = reader.readInt();
					for (int arrayTagNameList_index = 0; arrayTagNameList_index < arrayTagNameList_len; arrayTagNameList_index++) {
						TagItem arrayTagNameList_item = getInstance().new TagItem();
						reader.recordBegin();

						arrayTagNameList_item.tagName = reader.readString();
						arrayTagNameList_item.tagColor = reader.readString();
						arrayTagNameList_item.tagAction = reader.readString();

						reader.recordEnd();
						tagNameList.add(arrayTagNameList_index, arrayTagNameList_item);
					}
					reader.recordEnd();

				}
				resultState = reader.getResult();
				errMsg = reader.getErrorMsg();
			}

			public ArrayList<TagItem> tagNameList;

		}

		public class Response_107 extends BaseNdData {
			// 获取书籍价格

			private static final long serialVersionUID = 1L;

			public Response_107(byte[] data) {
				super(data);
			}

			@Override
			void parseData(byte[] data) {
				NetReader reader = new NetReader(data);
				if (reader.check() && reader.readInt() > 0) {
					reader.recordBegin();
					bookId = reader.readInt64();
					bookName = reader.readString();
					price = reader.readInt();
					discoutPrice = reader.readInt();
					money = reader.readInt();
					giftMoney = reader.readInt();
					url = reader.readString();
					isFree = reader.readInt();
					// Here isVip arrives as a bool, so only a wire value of 1 gives true.
					isVip = (reader.readBool() == 1);
					vipPromptStr = reader.readString();
					vipPromptLink = reader.readString();

					reader.recordEnd();
				}
				resultState = reader.getResult();
				errMsg = reader.getErrorMsg();
			}

			public long bookId;

			public String bookName;

			public int price;

			public int discoutPrice;

			public int money;

			public int giftMoney;

			public String url;

			public int isFree;
			
			public boolean isVip;

			public String vipPromptStr;
			
			public String vipPromptLink;
			
		}

		public class Response_108 extends BaseNdData {
			// 获取书籍价格
			private static final long serialVersionUID = 1L;

			public Response_108(byte[] data) {
				super(data);
			}

			@Override
			void parseData(byte[] data) {
				NetReader reader = new NetReader(data);
				if (reader.check() && reader.readInt() > 0) {
					reader.recordBegin();
					// This reads the same first seven fields, in the same order, as Response_107,
					// but stops before isFree.
					bookId = reader.readInt64();
					bookName = reader.readString();
					price = reader.readInt();
					discoutPrice = reader.readInt();
					money = reader.readInt();
					giftMoney = reader.readInt();
					url = reader.readString();

					reader.recordEnd();
				}
				resultState = reader.getResult();
				errMsg = reader.getErrorMsg();
			}

			public long bookId;

			public String bookName;

			public int price;

			public int discoutPrice;

			public int money;

			public int giftMoney;

			public String url;

		}

		public class Response_3009 extends BaseNdData {
			// 获取精选
			private static final long serialVersionUID = 1L;

			public Response_3009(byte[] data) {
				super(data);
			}

			@Override
			void parseData(byte[] data) {
				NetReader reader = new NetReader(data);
				if (reader.check() && reader.readInt() > 0) {
					reader.recordBegin();
					// This is a two-level list. Each Response_3009_Item carries its own nested
					// books list with its own count and record framing.
					items = new ArrayList<Response_3009_Item>();
					int arrayItems_len = reader.readInt();
					for (int arrayItems_index = 0; arrayItems_index < arrayItems_len; arrayItems_index++) {
						Response_3009_Item arrayItems_item = getInstance().new Response_3009_Item();
						reader.recordBegin();

						arrayItems_item.id = reader.readInt();
						arrayItems_item.imgUrl = reader.readString();
						arrayItems_item.linkUrl = reader.readString();
						arrayItems_item.title = reader.readString();
						// The books list is created per item before its count is read, so an item
						// with a zero count still gets an empty, non-null list.
						arrayItems_item.books = new ArrayList<Response_8002_Book>();
						int arrayItems_itemBooks_len = reader.readInt();
						for (int arrayItems_itemBooks_index = 0; arrayItems_itemBooks_index < arrayItems_itemBooks_len; arrayItems_itemBooks_index++) {
							Response_8002_Book arrayItems_itemBooks_item = getInstance().new Response_8002_Book();
							reader.recordBegin();

							arrayItems_itemBooks_item.bookId = reader.readInt64();
							arrayItems_itemBooks_item.bookName = reader.readString();
							arrayItems_itemBooks_item.authorName = reader.readString();
							arrayItems_itemBooks_item.imgUrl = reader.readString();
							arrayItems_itemBooks_item.introduce = reader.readString();
							arrayItems_itemBooks_item.readOnlineHref = reader.readString();
							arrayItems_itemBooks_item.lastUpdateTime = reader.readString();
							arrayItems_itemBooks_item.chapterNum = reader.readInt();
							arrayItems_itemBooks_item.authComment = reader.readString();

							reader.recordEnd();
							arrayItems_item.books.add(arrayItems_itemBooks_index, arrayItems_itemBooks_item);
						}
						// This closes the item's record, which was opened before the nested books
						// loop. It must come after every inner book's recordEnd.
						reader.recordEnd();
						items.add(arrayItems_index, arrayItems_item);
					}
					reader.recordEnd();

				}
				resultState = reader.getResult();
				errMsg = reader.getErrorMsg();
			}

			public ArrayList<Response_3009_Item> items;

		}

		/**
		 * This is a plain holder with no parsing of its own. Response_3009 fills its fields in the
		 * declared wire order.
		 */
		public class Response_3009_Item {

			public int id; // 编号

			public String imgUrl; // 图片地址

			public String linkUrl; // 链接地址

			public String title; // 主题

			public ArrayList<Response_8002_Book> books; // 书籍集合 列表
		}

		public class Response_3011 extends BaseNdData {
			// 用战战争消息提取

			private static final long serialVersionUID = 1L;

			public Response_3011(byte[] data) {
				super(data);
			}

			@Override
			void parseData(byte[] data) {
				NetReader reader = new NetReader(data);
				if (reader.check() && reader.readInt() > 0) {
					reader.recordBegin();
					msgList = new ArrayList<MsgInfo>();
					int arrayMsgList_len = reader.readInt();
					for (int arrayMsgList_index = 0; arrayMsgList_index < arrayMsgList_len; arrayMsgList_index++) {
						MsgInfo arrayMsgList_item = getInstance().new MsgInfo();
						reader.recordBegin();

						// Per-message wire order is msgid, uid, nick, head, touid, msg, ts, type,
						// act, ts2, source, isvip. This differs from the MsgInfo field declaration
						// order.
						arrayMsgList_item.msgid = reader.readInt64();
						arrayMsgList_item.uid = reader.readInt64();
						arrayMsgList_item.nick = reader.readString();
						arrayMsgList_item.head = reader.readString();
						arrayMsgList_item.touid = reader.readInt64();
						arrayMsgList_item.msg = reader.readString();
						arrayMsgList_item.ts = reader.readString();
						arrayMsgList_item.type = reader.readInt();
						arrayMsgList_item.act = reader.readString();
						arrayMsgList_item.ts2 = reader.readInt64();
						arrayMsgList_item.source = reader.readInt();
						arrayMsgList_item.isvip = reader.readInt();

						reader.recordEnd();
						msgList.add(arrayMsgList_index, arrayMsgList_item);
					}
					reader.recordEnd();

				}
				resultState = reader.getResult();
				errMsg = reader.getErrorMsg();
			}

			public ArrayList<MsgInfo> msgList;

		}

		public class Response_3014 extends BaseNdData {
			// 全屏、贴片信息
			private static final long serialVersionUID = 1L;

			public Response_3014(byte[] data) {
				super(data);
			}

			@Override
			void parseData(byte[] data) {
				NetReader reader = new NetReader(data);
				if (reader.check() && reader.readInt() > 0) {
					reader.recordBegin();
					img = reader.readString();
					href = reader.readString();

					reader.recordEnd();
				}
				resultState = reader.getResult();
				errMsg = reader.getErrorMsg();
			}

			public String img;

			public String href;

		}

		public class Response_6009 extends BaseNdData {

			// 批量获取阅读指数
			private static final long serialVersionUID = 1L;

			public Response_6009(byte[] data) {
				super(data);
			}

			@Override
			void parseData(byte[] data) {
				NetReader reader = new NetReader(data);
				if (reader.check() && reader.readInt() > 0) {
					reader.recordBegin();
					books = new ArrayList<BookItem>();
					int arrayBooks_len = reader.readInt();
					for (int arrayBooks_index = 0; arrayBooks_index < arrayBooks_len; arrayBooks_index++) {
						BookItem arrayBooks_item = getInstance().new BookItem();
						reader.recordBegin();

						// The book and chapter ids come as int64 pairs. The changdu id is read
						// before the android id in both pairs.
						arrayBooks_item.changduBookId = reader.readInt64();
						arrayBooks_item.androidBookId = reader.readInt64();
						arrayBooks_item.bookName = reader.readString();
						arrayBooks_item.restype = reader.readInt();
						arrayBooks_item.lastUpdateTime = reader.readString();
						arrayBooks_item.chapterNum = reader.readInt();
						arrayBooks_item.siteId = reader.readInt();
						arrayBooks_item.href = reader.readString();
						arrayBooks_item.imgUrl = reader.readString();
						arrayBooks_item.changduChapterId = reader.readInt64();
						arrayBooks_item.androidChapterId = reader.readInt64();
						arrayBooks_item.chapterName = reader.readString();

						reader.recordEnd();
						books.add(arrayBooks_index, arrayBooks_item);
					}
					reader.recordEnd();

				}
				resultState = reader.getResult();
				errMsg = reader.getErrorMsg();
			}

			public ArrayList<BookItem> books;

		}

		public class Response_7001 extends SuperByteNdData {
			// 获取首页框架和一些动态
			private static final long serialVersionUID = 1L;

			public Response_7001(byte[] data) {
				super(data);
			}

			@Override
			void parseData(byte[] data) {
				NetReader reader = new NetReader(data);
				if (reader.check() && reader.readInt() > 0) {
					reader.recordBegin();

					actionID = reader.readString();
					applicationID = reader.readString();
					nextUpdateTimeSpan = reader.readInt();
					message = reader.readString();
					actionNewStatus = reader.readInt();
					actionNewCount = reader.readInt64();
					actionNewCountString = reader.readString();
					// The form list is handed to a shared array parser that reads from the same
					// reader position, so it consumes its own count and items before the next
					// read.
					formList = getArrayParser(PortalForm.class).parse(reader);
					// A positive int here marks an optional hero block. When it is zero or
					// negative, heroList stays null and no inner record is opened.
					if (reader.readInt() > 0) {
						heroList = getInstance().new HeroItemList();
						reader.recordBegin();
						// The hero block reuses the PortalForm array parser inside its own record
						// frame.
						heroList.formList = getArrayParser(PortalForm.class).parse(reader);
						reader.recordEnd();
					}
					reader.recordEnd();
				}
				resultState = reader.getResult();
				errMsg = reader.getErrorMsg();
			}

			// 动作新信息通知:0没有新内容；1有新内容
			public int actionNewStatus;

			// 动作新信息数目
			public long actionNewCount;

			// 动作新信息描述
			public String actionNewCountString;

			// 提示信息
			public String message;

			// 框架集合
			public ArrayList<PortalForm> formList;

			// 活动集合
			public HeroItemList heroList;

		}

		public class Response_8001 extends SuperByteNdData {

			// 获取配置列表

			private static final long serialVersionUID = 1L;

			public Response_8001(byte[] data) {
				super(data);
				// The raw payload is kept on this object as well as being passed to the
				// superclass.
				this.data = data;
			}

			@Override
			void parseData(byte[] data) {
				NetReader reader = new NetReader(data);
				if (reader.check() && reader.readInt() > 0) {
					reader.recordBegin();

					actionID = reader.readString();
					applicationID = reader.readString();
					nextUpdateTimeSpan = reader.readInt();
					title = reader.readString();
					focusTabID = reader.readInt();
					frameName = reader.readString();
					// focusFormName, headButton, buttonAction and firstShare come after the whole
					// form list, so they rely on the array parser consuming exactly its own items.
					formList = getArrayParser(PortalForm.class).parse(reader);
					focusFormName = reader.readString();
					headButton = reader.readInt();
					buttonAction = reader.readString();
					// firstShare is true only for a wire value of exactly 1.
					firstShare = (reader.readBool() == 1);

					reader.recordEnd();
				}
				resultState = reader.getResult();
				errMsg = reader.getErrorMsg();
			}

			public String title;

			public int focusTabID;

			public String frameName;

			public ArrayList<PortalForm> formList;

			public String focusFormName;

			// 一键推荐
			public int headButton;

			public String buttonAction;

			public boolean firstShare;

			public byte[] data;

		}

		public class Response_8002_Book {

			public long bookId; // 书籍编号

			public String bookName; // 书籍名称

			public String authorName; // 作者名称

			public String imgUrl; // 图片链接

			public String introduce; // 介绍

			public String readOnlineHref; // 在线阅读链接

			public String lastUpdateTime; // 最后更新时间

			public int chapterNum; // 章节数目

			public String authComment; // 作者评论
		}

		public class TagItem {

			public String tagName; // 标签名称

			public String tagColor; // 标签颜色

			public String tagAction; // 标签点击的动作标识
		}

		public class BookItem {

			public long changduBookId; // 书籍编号（作者不为空时，是平台编号，作者为空时，为外部编号）

			public long androidBookId; // 书籍编号

			public String bookName; // 书籍名称

			public int restype; // 书籍类型

			public String lastUpdateTime; // 目录更新时间

			public int chapterNum; // 章节总数量

			public int siteId; // 书籍站点编号

			public String href; // 站点编号为0时有值

			public String imgUrl; // 图片地址

			public long changduChapterId; // 章节编号（作者不为空时，是平台编号，作者为空时，为外部编号）

			public long androidChapterId; // 章节编号

			public String chapterName; // 章节名称
		}

		/**
		 * BookPair is the only element holder here marked Serializable. It is held inside
		 * Response_1015.items.
		 */
		public class BookPair implements Serializable {

			private static final long serialVersionUID = 1L;

			public long bookId; // 书籍编号

			public String imgUrl; // 图片地址

			public String bookName; // 书籍名称

			public String url; // 链接地址
		}

		public class HeroItemList {

			public ArrayList<PortalForm> formList; // 活动集合
		}

		public class PortalForm {
			/**
			 * index is transient, so it is excluded from Java serialization. No parse loop shown
			 * here assigns it.
			 */
			public transient int index;

			public int cellType;

			public int align;

			public String formName; // 框架名称

			public String captionStyle; // 当前样式

			public String caption; // 主标题

			public String subCaption; // 副标题
			public int headNull;// 头部是否为空

			public int groupIndex; // 组序号

			public int subGroupIndex; // 子组序号（通用类型组序列用）

			public String footTagName; // 底部标签文字

			public String footTagAction; // 底部标签子项

			public int itemDivider; // 子项分隔条类型

			/**
			 * Two item lists are declared, dataItemList_Tmp and dataItemList. The parse code shown
			 * here fills neither of them directly.
			 */
			public ArrayList<PortalItem_StyleALL> dataItemList_Tmp; // 子项样式/列表（样式、列表没有限制，标准化由包格式统一标示）

			public ArrayList<PortalItem_BaseStyle> dataItemList;

			public String listButtonAction; // 更多地址

			public String tabButtonCaption; // 主标签
			public String tabButtonAction; // 主标签
			public String newTabButtonCaption; // 新标签
			public String newTabButtonAction; // 新标签

			public int rowCol; // 横行显示项数

			public int style; // 框架样式

			public long leftTime; // 剩余时间

			public long recordCount; // 记录总数量

			public int pageIndex; // 当前页

			public int pageSize; // 页大小

			public String formNextUpdateInterfaceUrl; // 更新接口

			public int formNextUpdateTimeSpan; // 重试间隔(S)

			public String switchIcon;
			public int switchType;
			public long endTimeStamp;// 结束时间戳
			public int commentType;// 当前页是否显示评论专用
		}

		public class MsgInfo {

			public long msgid; // 主键

			public int source; // 信息来源

			public long uid; // 发送会员ID

			public long touid; // 接收会员ID

			public String head; // 会员头像（上传路径）

			public String nick; // 会员昵称

			public String msg; // 消息内容

			public String ts; // 发送时间（画面上显示）

			public long ts2; // 发送时间（当前以时间戳存储的）

			public int type; // 消息类型

			public String act; // 动作标识

			public int isvip; // 是否是vip用户
		}

		public class NoticeItem {

			public String notice; // 公告
		}

		public class UserSignResponse extends BaseNdData {

			// 用户提交签到请求
			private static final long serialVersionUID = 1L;

			public UserSignResponse(byte[] data) {
				super(data);
			}

			@Override
			void parseData(byte[] data) {
				NetReader reader = new NetReader(data);
				if (reader.check() && reader.readInt() > 0) {
					reader.recordBegin();
					// getGiftNum stays 0 both when the record is absent and when the server sends
					// zero.
					getGiftNum = reader.readInt();
					reader.recordEnd();
				}
				resultState = reader.getResult();
				errMsg = reader.getErrorMsg();
			}

			// 获得礼物数量
			public int getGiftNum;

		}

		public class BookPushInfo {

			public String bookID; // 书籍编号

			public int status; // 状态
		}

		public class PandaChapterInfo {

			public String bookID; // 书籍编号

			public String lastChapterID; // 最新章节编号

			public String lastChapterName; // 最新章节名称

			public String bookName; // 书籍名称

			public String href; // 链接

			/**
			 * isFull is a string, so any completion test has to compare strings, not booleans.
			 */
			public String isFull; // 完结标志

			public String lastUpdateTime; // 最后更新时间

			public String chapterNum; // 章节数目
		}
	}
