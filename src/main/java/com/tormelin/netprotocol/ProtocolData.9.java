package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * Nested response and data types of the network protocol, with the code that reads
 * network replies into their fields.
 */
public class ProtocolData implements Serializable {

	/**
	 * Reply to the chapter-list request. The fields are filled by parseData in the exact order
	 * they arrive on the wire, not in the order they are declared here.
	 */
	public class GetChaptersResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public boolean isIncrement; // 是否增量
		public int fullPrice; // 整本价格
		public int fullPrice_original; // 整本原始价格
		public int expireTimeSpan; // 时间值
		public int bookStat; // 书状态信息
		public String caption; // 文件名
		public String normalBaseUrl; // 正常内容-目录
		public String vipBaseUrl; // VIP内容-目录
		public ArrayList<PandaChapterInfoForBinary> pandanotes; // 熊猫的note集合
		public BaseNdData.Pagination pageinfo; // 书章信息分页
		public String buymessageformat; // 订阅信息格式
		public String isfull; // 是否整购
		public String md5;
		public int isdaoban; // 是否需要导般
		public String daobantip; // 导般提示信息
		public int coinimg; // 审阅E币形象图
		public String fromurl; // 请求前的书列表地址，用于导般
		public String bookLicense; // 书license
		public ArrayList<MulityWMLInfo> pandaMulityWMLInfoList;
		public String bookismulity; // 是否多语言版本
		public String vipPromptStr; // vip提示信息文字
		public String vipPromptLink; // vip提示信息链接
		public String voiceBase; // 在线听小说水印url
		public String freeTips;// 广告平台的广告提示语

		/**
		 * Hands the raw bytes to the BaseNdData constructor. Decoding happens in parseData below.
		 */
		public GetChaptersResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] inputData) {
			// Every read advances the reader by one field. Inserting, dropping or swapping a read
			// shifts every later field, so changes must follow the reply layout one for one.
			NetReader reader = new NetReader(inputData);
			// The loop body runs exactly once.
			do {
				// If check() fails, nothing is read. All payload fields then keep their defaults:
				// null for objects and lists, 0 or false for primitives.
				if (reader.check()) {
					// A count above zero marks that the payload record is present. When it is 0 or
					// negative, pandanotes, pageinfo and the other fields stay null, so callers
					// must null-check them.
					if (reader.readInt() > 0) {
						// Opens the outer record. It is closed by the recordEnd just before the
						// closing braces, and every nested recordBegin below has its own matching
						// recordEnd.
						reader.recordBegin();
						this.buymessageformat = reader.readString();
						this.caption = reader.readString();
						this.normalBaseUrl = reader.readString();
						this.vipBaseUrl = reader.readString();
						this.bookLicense = reader.readString();
						this.pandanotes = new ArrayList<PandaChapterInfoForBinary>();
						// A count of 0 or less skips the loop and leaves an empty, non-null list.
						int count = reader.readInt();
						for (int i = 0; i < count; i++) {
							// The element classes are inner classes, so they need an enclosing
							// ProtocolData instance. getInstance() supplies it.
							PandaChapterInfoForBinary info = getInstance().new PandaChapterInfoForBinary();
							reader.recordBegin();
							// The nine string fields are read in the order the reply sends them.
							// This order differs from the field declarations in
							// PandaChapterInfoForBinary.
							info.id = reader.readString();
							info.name = reader.readString();
							info.license = reader.readString();
							info.url = reader.readString();
							info.coin = reader.readString();
							info.itemid = reader.readString();
							info.coin_original = reader.readString();
							info.buymessagevalue = reader.readString();
							info.voice_url = reader.readString();
							info.voice_length = reader.readInt();
							info.volumeallindex = reader.readInt();
							info.isLock = reader.readInt();
							reader.recordEnd();
							// i always equals the current list size here, so add(i, ...) behaves
							// as an append.
							this.pandanotes.add(i, info);
						}
						// Pagination is optional. When its flag is not above zero, pageinfo stays
						// null and reading continues directly with bookismulity.
						if (reader.readInt() > 0) {
							// Uses BaseNdData.Pagination, not the Pagination class nested in this
							// file.
							this.pageinfo = new BaseNdData.Pagination();
							reader.recordBegin();
							this.pageinfo.pageIndex = reader.readInt();
							this.pageinfo.pageNum = reader.readInt();
							this.pageinfo.pageSize = reader.readInt();
							this.pageinfo.recordNum = reader.readInt();
							reader.recordEnd();
						}
						this.bookismulity = reader.readString();
						this.isfull = reader.readString();
						this.isdaoban = reader.readInt();
						this.fromurl = reader.readString();
						this.coinimg = reader.readInt();
						this.daobantip = reader.readString();
						this.expireTimeSpan = reader.readInt();
						this.fullPrice = reader.readInt();
						this.fullPrice_original = reader.readInt();
						this.bookStat = reader.readInt();
						this.md5 = reader.readString();
						// readBool returns a number. Only the value 1 counts as true, and any
						// other value gives false.
						this.isIncrement = reader.readBool() == 1;
						this.voiceBase = reader.readString();
						this.freeTips = reader.readString();
						// Built unconditionally, so this list is empty rather than null when
						// wmlCount is 0 or less, provided the outer record was present.
						this.pandaMulityWMLInfoList = new ArrayList<MulityWMLInfo>();
						int wmlCount = reader.readInt();
						for (int i = 0; i < wmlCount; i++) {
							MulityWMLInfo wmlInfo = getInstance().new MulityWMLInfo();
							reader.recordBegin();
							wmlInfo.autoID = reader.readString();
							wmlInfo.name = reader.readString();
							wmlInfo.value = reader.readString();
							wmlInfo.discount = reader.readString();
							wmlInfo.href = reader.readString();
							reader.recordEnd();
							this.pandaMulityWMLInfoList.add(i, wmlInfo);
						}
						this.vipPromptStr = reader.readString();
						this.vipPromptLink = reader.readString();
						// Closes the outer record opened after the presence flag.
						reader.recordEnd();
					}
				}
			} while (false);
			// Runs whether or not the payload was read, so resultState and errMsg always reflect
			// the reader's outcome.
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}

	/**
	 * Per-chapter entry filled only by GetChaptersResponse.parseData. Its fields arrive in a
	 * different order than declared here.
	 */
	public class PandaChapterInfoForBinary {
		public String id;
		public String name;
		public String license;
		public String coin;
		public String url;
		public String buymessagevalue;
		public String coin_original;
		public String itemid;
		public int volumeallindex;
		/**
		 * Stored as an int as received, not converted to a boolean.
		 */
		public int isLock; // 套系是否上锁
		public String voice_url;
		public int voice_length;
	}

	/**
	 * Chapter entry of Response_1009. Each chapter can carry several voice entries in voices.
	 */
	public class Response_1009_PandaChapterInfoForBinary implements Serializable {
		public String id;
		public String name;
		public String license;
		public String coin;
		public String coin_original;
		public ArrayList<Response_1009_VoiceInfo> voices;
		public String index;
	}

	public class Response_1009_VoiceInfo implements Serializable {
		public String voice_url;
		public int voice_length;
		public String voice_size;
	}

	/**
	 * Equality compares only name, value and href. autoID and discount are ignored.
	 */
	public class MulityWMLInfo implements Serializable {

		@Override
		public boolean equals(Object o) {
			// For objects of any other type, this falls back to Object identity through
			// super.equals.
			if (o instanceof MulityWMLInfo) {
				MulityWMLInfo info = (MulityWMLInfo) o;
				return info.name.equals(this.name) && info.value.equals(this.value) && info.href.equals(this.href);
			}

			return super.equals(o);
		}

		public String autoID;
		public String name;
		public String value;
		public String discount;
		public String href;
	}

	/**
	 * Favorites reply: a list of entries followed by optional pagination.
	 */
	public class GetUserFavoriteResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<Favorite> content;
		public BaseNdData.Pagination pageinfo; // 书章信息分页

		public GetUserFavoriteResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] inputData) {
			NetReader reader = new NetReader(inputData);
			do {
				if (reader.check()) {
					if (reader.readInt() > 0) {
						reader.recordBegin();
						// Created only when the outer record is present. Otherwise content stays
						// null.
						this.content = new ArrayList<Favorite>();
						int count = reader.readInt();
						for (int i = 0; i < count; i++) {
							Favorite favorite = getInstance().new Favorite();
							reader.recordBegin();
							// The six strings are read in alphabetical order of the field names.
							// This order must match the reply.
							favorite.actionUrl = reader.readString();
							favorite.authorName = reader.readString();
							favorite.bookID = reader.readString();
							favorite.bookName = reader.readString();
							favorite.cName = reader.readString();
							favorite.imageUrl = reader.readString();
							reader.recordEnd();
							this.content.add(i, favorite);
						}
						if (reader.readInt() > 0) {
							this.pageinfo = new BaseNdData.Pagination();
							reader.recordBegin();
							this.pageinfo.pageIndex = reader.readInt();
							this.pageinfo.pageNum = reader.readInt();
							this.pageinfo.pageSize = reader.readInt();
							this.pageinfo.recordNum = reader.readInt();
							reader.recordEnd();
						}
						reader.recordEnd();
					}
				}
			} while (false);
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}

	public class Favorite {
		public String cName;
		public String actionUrl;
		public String bookID;
		public String bookName;
		public String authorName;
		public String imageUrl;
	}

	/**
	 * Purchase-list reply, with the same layout as the favorites reply: a list followed by
	 * optional pagination.
	 */
	public class GetBuyListResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<BuyItem> items;
		public BaseNdData.Pagination pageinfo; // 书章信息分页

		public GetBuyListResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] inputData) {
			NetReader reader = new NetReader(inputData);
			do {
				if (reader.check()) {
					if (reader.readInt() > 0) {
						reader.recordBegin();
						this.items = new ArrayList<BuyItem>();
						int count = reader.readInt();
						for (int i = 0; i < count; i++) {
							BuyItem item = getInstance().new BuyItem();
							reader.recordBegin();
							item.actionUrl = reader.readString();
							item.bookID = reader.readString();
							item.bookName = reader.readString();
							item.orderPrice = reader.readString();
							item.payTime = reader.readString();
							// resType is the only int field in a BuyItem. The other fields are
							// read as strings, including orderPrice and payTime.
							item.resType = reader.readInt();
							item.subName = reader.readString();
							reader.recordEnd();
							this.items.add(i, item);
						}
						if (reader.readInt() > 0) {
							this.pageinfo = new BaseNdData.Pagination();
							reader.recordBegin();
							this.pageinfo.pageIndex = reader.readInt();
							this.pageinfo.pageNum = reader.readInt();
							this.pageinfo.pageSize = reader.readInt();
							this.pageinfo.recordNum = reader.readInt();
							reader.recordEnd();
						}
						reader.recordEnd();
					}
				}
			} while (false);
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}

	public class BuyItem {
		public String actionUrl;
		public String bookID;
		public String bookName;
		public String subName;
		public String orderPrice;
		public String payTime;
		public int resType;
	}

	public class Pagination {
		public int pageIndex;
		public int pageNum;
		public int pageSize;
		public int recordNum;
	}

	/**
	 * Reads nothing beyond the status check. It only records resultState and errMsg.
	 */
	public class BaseResponse extends BaseNdData {

		private static final long serialVersionUID = 1L;

		public BaseResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] inputData) {
			NetReader reader = new NetReader(inputData);
			do {
				if (reader.check()) {

				}
			} while (false);
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}

	}

	/**
	 * Login reply. Its field order differs from GetUserInfoResponse: sID is read after
	 * userHeadImg, and phone comes before isAutoAccount.
	 */
	public class LoginResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public String account;
		public boolean signIn;
		public int unReadComment;
		public long userId;
		public String nickName;
		public String userHeadImg;
		public String sID;
		public String payUrl;
		public int vipLv;
		public int sex;
		public int acc;
		public int expLv;
		public String expImg;
		public String city;
		public String province;
		public String country;
		public String birthday;
		public String eMail;
		public boolean showChat;// 显示聊天
		public boolean isAutoAccount;
		public String phone;
		public int newFans;
		public int money;
		public int giftMoney;
		public boolean isVip;
		public String infoUrl;

		/**
		 * Leaves every field at its default and does not pass through BaseNdData(byte[]).
		 */
		public LoginResponse() {

		}

		public LoginResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] inputData) {
			NetReader reader = new NetReader(inputData);
			do {
				if (reader.check()) {
					if (reader.readInt() > 0) {
						reader.recordBegin();
						this.account = reader.readString();
						// Read as a 64-bit value. Reading it with readInt would misalign every
						// later field.
						this.userId = reader.readInt64();
						this.nickName = reader.readString();
						this.sex = reader.readInt();
						this.money = reader.readInt();
						this.giftMoney = reader.readInt();
						this.signIn = reader.readBool() == 1;
						this.userHeadImg = reader.readString();
						this.sID = reader.readString();
						this.payUrl = reader.readString();
						this.vipLv = reader.readInt();
						this.acc = reader.readInt();
						this.phone = reader.readString();
						this.isAutoAccount = reader.readBool() == 1;
						this.unReadComment = reader.readInt();
						this.infoUrl = reader.readString();
						this.eMail = reader.readString();
						this.expLv = reader.readInt();
						this.expImg = reader.readString();
						this.province = reader.readString();
						this.city = reader.readString();
						this.birthday = reader.readString();
						this.showChat = reader.readBool() == 1;
						this.country = reader.readString();
						this.newFans = reader.readInt();
						this.isVip = reader.readBool() == 1;
						reader.recordEnd();
					}
				}
			} while (false);
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}

	}

	/**
	 * Consumes the presence flag and an empty record, and stores no payload fields.
	 */
	public class Response_1002 extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public Response_1002(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] inputData) {
			NetReader reader = new NetReader(inputData);
			do {
				if (reader.check()) {
					if (reader.readInt() > 0) {
						reader.recordBegin();

						reader.recordEnd();
					}
				}
			} while (false);
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}

	/**
	 * Book detail reply with chapters that each contain a nested voice list.
	 */
	public class Response_1009 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public long bookId;
		public String bookName;
		public String cover;
		public String desc;
		public String author;
		public String sounder;
		public String status;
		public String coin;
		public ArrayList<Response_1009_PandaChapterInfoForBinary> pandanotes;
		public BaseNdData.Pagination pageinfo;
		public long buyUser;
		public String toReadUrl;

		public Response_1009(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] inputData) {
			NetReader reader = new NetReader(inputData);
			do {
				if (reader.check()) {
					if (reader.readInt() > 0) {
						reader.recordBegin();
						this.bookId = reader.readInt64();
						this.bookName = reader.readString();
						this.cover = reader.readString();
						this.desc = reader.readString();
						this.author = reader.readString();
						this.sounder = reader.readString();
						this.status = reader.readString();
						this.coin = reader.readString();
						this.pandanotes = new ArrayList<Response_1009_PandaChapterInfoForBinary>();
						int count = reader.readInt();
						for (int i = 0; i < count; i++) {
							// Three record levels nest here: the outer reply, each chapter, and
							// each voice inside a chapter. Each level's recordBegin must pair with
							// its own recordEnd.
							Response_1009_PandaChapterInfoForBinary info = getInstance().new Response_1009_PandaChapterInfoForBinary();
							reader.recordBegin();
							info.id = reader.readString();
							info.name = reader.readString();
							info.license = reader.readString();
							info.coin = reader.readString();
							info.coin_original = reader.readString();

							info.voices = new ArrayList<Response_1009_VoiceInfo>();
							// The voice count is read after coin_original and before index. A
							// chapter with 0 or fewer voices gets an empty, non-null voices list.
							int voiceCount = reader.readInt();
							for (int voiceIndex = 0; voiceIndex < voiceCount; voiceIndex++) {
								Response_1009_VoiceInfo voice = getInstance().new Response_1009_VoiceInfo();
								reader.recordBegin();
								voice.voice_url = reader.readString();
								voice.voice_length = reader.readInt();
								voice.voice_size = reader.readString();
								// Adding before recordEnd does not change the read position,
								// because add touches only the list.
								info.voices.add(voiceIndex, voice);
								reader.recordEnd();
							}
							// index follows the whole voice list in the stream, so it must be read
							// after the inner loop.
							info.index = reader.readString();

							this.pandanotes.add(i, info);
							reader.recordEnd();
						}
						if (reader.readInt() > 0) {
							this.pageinfo = new BaseNdData.Pagination();
							reader.recordBegin();
							this.pageinfo.pageIndex = reader.readInt();
							this.pageinfo.pageNum = reader.readInt();
							this.pageinfo.pageSize = reader.readInt();
							this.pageinfo.recordNum = reader.readInt();
							reader.recordEnd();
						}
						// buyUser is a 64-bit read that follows the optional pagination block.
						this.buyUser = reader.readInt64();
						this.toReadUrl = reader.readString();
						reader.recordEnd();
					}
				}
			} while (false);
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}

	/**
	 * User info reply. Its order differs from LoginResponse: there is no sID, phone comes after
	 * expLv, and an optional task block sits before expImg.
	 */
	public class GetUserInfoResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public String account;
		public boolean signIn;
		public int unReadComment;
		public long userId;
		public String nickName;
		public String userHeadImg;
		public String payUrl;
		public int vipLv;
		public int sex;
		public int acc;
		public int expLv;
		public String expImg;
		public String city;
		public String province;
		public String country;
		public String birthday;
		public String eMail;
		public boolean showChat;// 显示聊天
		public boolean isAutoAccount;
		public String phone;
		public String infoUrl;
		public int newFans;
		public int money;
		public int giftMoney;
		public String activityUrl;
		public String activityImg;
		public boolean isVip;
		public boolean hasNewBook;
		public UserDoTask userTask;
		public ArrayList<UserOrder> orders;
		public long orderTime;
		public int rechargeOption;
		public String facebook;

		public GetUserInfoResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] inputData) {
			NetReader reader = new NetReader(inputData);
			do {
				if (reader.check()) {
					if (reader.readInt() > 0) {
						reader.recordBegin();
						this.account = reader.readString();
						this.userId = reader.readInt64();
						this.nickName = reader.readString();
						this.sex = reader.readInt();
						this.money = reader.readInt();
						this.giftMoney = reader.readInt();
						this.signIn = reader.readBool() == 1;
						this.userHeadImg = reader.readString();
						this.payUrl = reader.readString();
						this.vipLv = reader.readInt();
						this.acc = reader.readInt();
						this.isAutoAccount = reader.readBool() == 1;
						this.unReadComment = reader.readInt();
						this.infoUrl = reader.readString();
						this.eMail = reader.readString();
						this.expLv = reader.readInt();
						this.phone = reader.readString();
						// The task block is optional. Without it, userTask stays null and the next
						// read is expImg.
						if (reader.readInt() > 0) {
							this.userTask = getInstance().new UserDoTask();
							reader.recordBegin();
							this.userTask.dotype = reader.readInt();
							this.userTask.resourceid = reader.readString();
							this.userTask.resourceversion = reader.readString();
							this.userTask.resourcevername = reader.readString();
							this.userTask.identifier = reader.readString();
							this.userTask.placeId = reader.readString();
							this.userTask.resourcename = reader.readString();
							this.userTask.commenttext = reader.readString();

							// The task fields continue in the same record. After score come two
							// ints, and ipaMd5 comes last, even though the declaration order
							// differs.
							this.userTask.account = reader.readString();
							this.userTask.pwd = reader.readString();
							this.userTask.catename = reader.readString();
							this.userTask.chl = reader.readString();
							this.userTask.pos = reader.readString();
							this.userTask.projectId = reader.readString();
							this.userTask.score = reader.readString();
							this.userTask.tasktype = reader.readInt();
							this.userTask.needUpdate = reader.readInt();
							this.userTask.resourceoldversion = reader.readString();
							this.userTask.resourceoldvername = reader.readString();
							this.userTask.ipaMd5 = reader.readString();
							reader.recordEnd();
						}
						this.expImg = reader.readString();
						this.province = reader.readString();
						this.city = reader.readString();
						this.birthday = reader.readString();
						this.showChat = reader.readBool() == 1;
						this.country = reader.readString();
						this.newFans = reader.readInt();
						this.activityUrl = reader.readString();
						this.activityImg = reader.readString();
						this.hasNewBook = reader.readBool() == 1;
						this.orders = new ArrayList<UserOrder>();
						// The order list is always non-null once the outer record is present. It
						// is empty when the count is 0 or less.
						int orderCount = reader.readInt();
						for (int i = 0; i < orderCount; i++) {
							UserOrder order = getInstance().new UserOrder();
							reader.recordBegin();
							order.type = reader.readInt();
							order.orderid = reader.readString();
							order.itemcount = reader.readInt();
							this.orders.add(i, order);
							reader.recordEnd();
						}
						// A 64-bit read. The three reads after it must stay in the order shown.
						this.orderTime = reader.readInt64();
						this.rechargeOption = reader.readInt();
						this.isVip = reader.readBool() == 1;
						this.facebook = reader.readString();
						reader.recordEnd();
					}
				}
			} while (false);
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}

	public class UserOrder {
		public int type;
		public String orderid;
		public int itemcount;
	}

	public class UserDoTask {
		public int dotype;
		public String resourceid;
		public String resourceversion;
		public String resourcevername;
		public String identifier;
		public String placeId;
		public String resourcename;
		public String commenttext;
		public String account;
		public String pwd;
		public String catename;
		public String chl;
		public String pos;
		public String projectId;
		public String score;
		public int tasktype;
		public int needUpdate;
		public String ipaMd5;
		public String resourceoldversion;
		public String resourceoldvername;
	}

	/**
	 * Unlike the other replies, decoding is delegated to a ProtocolParser obtained for this class.
	 */
	public class Response_601 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public String ver; // 版本号
		public boolean isAppstore; // 是否appstore版本

		public Response_601(byte[] inputData) {
			super(inputData);
		}

		@Override
		void parseData(byte[] inputData) {
			// The parser fills this object in place. resultState and errMsg are not set here, so
			// whether they get set depends on the parser.
			ProtocolParser<Response_601> parser = getParser(Response_601.class);
			NetReader reader = new NetReader(inputData);
			Response_601 response = this;
			parser.parse(reader, response);
		}
	}

	public class PandaRootInfo {
		public int iD;
		public String imgSrc;
		public String href;
		public String title;
		public String name;
		public String actionHref;
		public String version;
		public int state;
		public String styleFont;
	}

	public class PandaAdvInfo {
		public String imgSrc;
		public String beginTime;
		public String endTime;
		public int duration;
		public String href;
		public long id;
		public int isFllScreen;
		public String gdsId;
		public int showTimes;
	}

	/**
	 * Extends SuperByteNdData. actionID, applicationID and nextUpdateTimeSpan are inherited fields
	 * that are filled here.
	 */
	public class Response_1012 extends SuperByteNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<PandaRootInfo> pandaRootInfoList;
		public ArrayList<PandaAdvInfo> pandaAdvInfoList;

		public Response_1012(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] inputData) {
			NetReader reader = new NetReader(inputData);
			do {
				if (reader.check()) {
					if (reader.readInt() > 0) {
						reader.recordBegin();
						// The inherited header fields come first in the record, ahead of both
						// lists.
						this.actionID = reader.readString();
						this.applicationID = reader.readString();
						this.nextUpdateTimeSpan = reader.readInt();
						// Ads come before root entries in the stream, although the fields are
						// declared in the reverse order.
						this.pandaAdvInfoList = new ArrayList<PandaAdvInfo>();
						int advCount = reader.readInt();
						for (int i = 0; i < advCount; i++) {
							PandaAdvInfo advInfo = getInstance().new PandaAdvInfo();
							reader.recordBegin();
							advInfo.imgSrc = reader.readString();
							advInfo.beginTime = reader.readString();
							advInfo.endTime = reader.readString();
							advInfo.duration = reader.readInt();
							advInfo.href = reader.readString();
							// The ad id is read as 64-bit. The root entry iD below is read as a
							// plain int.
							advInfo.id = reader.readInt64();
							advInfo.isFllScreen = reader.readInt();
							advInfo.gdsId = reader.readString();
							advInfo.showTimes = reader.readInt();
							reader.recordEnd();
							this.pandaAdvInfoList.add(i, advInfo);
						}
						this.pandaRootInfoList = new ArrayList<PandaRootInfo>();
						int rootCount = reader.readInt();
						for (int i = 0; i < rootCount; i++) {
							PandaRootInfo rootInfo = getInstance().new PandaRootInfo();
							reader.recordBegin();
							rootInfo.iD = reader.readInt();
							rootInfo.imgSrc = reader.readString();
							rootInfo.href = reader.readString();
							rootInfo.title = reader.readString();
							rootInfo.name = reader.readString();
							rootInfo.actionHref = reader.readString();
							rootInfo.version = reader.readString();
							rootInfo.state = reader.readInt();
							rootInfo.styleFont = reader.readString();
							reader.recordEnd();
							this.pandaRootInfoList.add(i, rootInfo);
						}
						reader.recordEnd();
					}
				}
			} while (false);
			// Set even when check() failed or the record was absent. In those cases the two lists
			// stay null.
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}

}
