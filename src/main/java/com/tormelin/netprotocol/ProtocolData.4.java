package com.tormelin.netprotocol;
import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Container for the response types of one protocol. The inner classes are not static, so each
 * instance is created through ProtocolData.getInstance().new rather than plain new.
 */
public class ProtocolData implements Serializable {
	public class Response_40035 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		/** 皮肤id */
		public int skinId;
		/** 皮肤下载路径 */
		public String downUrl;
		/** 开始日期 */
		public String beginTime;
		/** 结束日期 */
		public String endTime;
		/** 页面上面标题字体 */
		public String topFont;
		/** 目前页面上面标题字体点击的颜色 */
		public String topOnFontColor;
		/** 目前页面还没有上面标题字体点击的颜色 */
		public String topOffFontColor;
		/** 页面下面标题字体 */
		public String bottomFont;
		/** 目前页面下面标题字体点击颜色 */
		public String bottomOnFontColor;
		/** 目前页面下面标题字体没有点击颜色 */
		public String bottomOffFontColor;
		/** 页面颜色 */
		public String pageColor;

		public Response_40035(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader netReader = new NetReader(data);
			// Until check() passes, no field is read. The result state and error message are still
			// copied below, so a failed check leaves every data field at its default (0, false or
			// null).
			if (netReader.check()) {
				int ndRsultNum = netReader.readInt();
				// A result count of zero or less skips the whole body. Reference fields such as
				// lists then stay null, not empty, so callers must handle null.
				if (ndRsultNum > 0) {
					// Each recordBegin has a matching recordEnd, and each pair encloses exactly
					// one record. Adding or removing a read inside the pair changes which bytes
					// later fields see.
					netReader.recordBegin();
					// The reads follow the server's field order. Reordering them, even to match
					// the declaration order, shifts every later value.
					skinId = netReader.readInt();
					downUrl = netReader.readString();
					beginTime = netReader.readString();
					endTime = netReader.readString();
					topFont = netReader.readString();
					topOnFontColor = netReader.readString();
					topOffFontColor = netReader.readString();
					bottomFont = netReader.readString();
					bottomOnFontColor = netReader.readString();
					bottomOffFontColor = netReader.readString();
					pageColor = netReader.readString();
					netReader.recordEnd();
				}
			}
			// This runs whether or not parsing happened, so the result and error are available
			// even for a rejected or empty response.
			this.resultState = netReader.getResult();
			this.errMsg = netReader.getErrorMsg();
		}
	}

	public class Response_40046 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<Response_40046_SignItem> signItems;
		public ArrayList<Response_40046_BannerItem> banners;
		public ArrayList<Response_40046_BookItem> books;
		public String moreLink;
		public int getGiftNum;
		public int todayGiftNum;
		/** 可使用补签卡数 */
		public int canBackChance;
		/** 当前签到总数 */
		public int signCount;
		/** 本周获得总咔币 */
		public int weekTotalCoin;
		/** 当前排名 */
		public float rank;
		/** 彩蛋链接标题 */
		public String advTitle;
		/** 彩蛋链接 */
		public String advLink;
		/** 今天是否签到 */
		public boolean isSigned;
		public String descript;
		/** 成就链接 */
		public String achievementLink;
		/** 可积累流量 */
		public int backCanGetGift;
		/** 可积累经验 */
		public int backCanGetExp;
		/** 流量折算 */
		public String flowWx;
		/** 补签规则 */
		public String backRule;
		/** 可补签 天数 */
		public int notSignCount;
		/** 转盘 */
		public ArrayList<Response_40046_LotteryItem> lotteryItems;
		/** 最后10抽 */
		public String lastLotteryLink;
		/** 如何获得抽奖机会 */
		public String signRuleLink;
		/** 更多板式标题 */
		public String moreTitle;
		/** 今日推荐title */
		public String todayRecommend;
		/** 今日推荐 类型 1：书籍，2.专题 */
		public int todayRecommendType;
		/** 今日推荐 书籍 */
		public ArrayList<Response_40046_BookItem> todayRecommend_Books;
		/** 今日推荐 专题 */
		public ArrayList<Response_40046_SubjectItem> todayRecommend_Subject;
		
		public Response_40046(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader netReader = new NetReader(data);
			if (netReader.check()) {
				int ndRsultNum = netReader.readInt();
				if (ndRsultNum > 0) {
					// Outer record for the whole sign-in page. Every nested list below opens its
					// own record per item, and the outer record closes only after the last list.
					netReader.recordBegin();
					{
						signItems = new ArrayList<Response_40046_SignItem>();
						int signItemNum = netReader.readInt();
						// A count of zero or less creates no items but still leaves an empty,
						// non-null list. The same holds for every counted loop in this file.
						for (int i = 0; i < signItemNum; i++) {
							Response_40046_SignItem tmpItem = ProtocolData.getInstance().new Response_40046_SignItem();
							netReader.recordBegin();
							tmpItem.date = netReader.readString();
							tmpItem.stat = netReader.readInt();
							tmpItem.weekDayNum = netReader.readInt();
							tmpItem.currentDay = netReader.readBool() == 1;
							tmpItem.type = netReader.readInt();
							tmpItem.canLottery = netReader.readBool() == 1;
							netReader.recordEnd();
							// Since i always equals the current size, add(i, ...) appends; the
							// list ends up in wire order.
							signItems.add(i, tmpItem);
						}
					}
					{
						banners = new ArrayList<Response_40046_BannerItem>();
						int bannerItemNum = netReader.readInt();
						for (int i = 0; i < bannerItemNum; i++) {
							Response_40046_BannerItem tmpItem = ProtocolData.getInstance().new Response_40046_BannerItem();
							netReader.recordBegin();
							tmpItem.imgUrl = netReader.readString();
							tmpItem.title = netReader.readString();
							tmpItem.desc = netReader.readString();
							tmpItem.href = netReader.readString();
							netReader.recordEnd();
							banners.add(i, tmpItem);
						}
					}
					{
						books = new ArrayList<Response_40046_BookItem>();
						int bookItemNum = netReader.readInt();
						for (int i = 0; i < bookItemNum; i++) {
							Response_40046_BookItem tmpItem = ProtocolData.getInstance().new Response_40046_BookItem();
							netReader.recordBegin();
							tmpItem.cover = netReader.readString();
							tmpItem.bookName = netReader.readString();
							tmpItem.href = netReader.readString();
							netReader.recordEnd();
							books.add(i, tmpItem);
						}
					}
					moreLink = netReader.readString();
					getGiftNum = netReader.readInt();
					todayGiftNum = netReader.readInt();
					canBackChance = netReader.readInt();
					signCount = netReader.readInt();
					weekTotalCoin = netReader.readInt();
					// Rank is read as a float, not an int, so the byte width differs from its
					// neighbours.
					rank = netReader.readFloat();
					advTitle = netReader.readString();
					advLink = netReader.readString();
					isSigned = netReader.readBool() == 1 ? true : false;
					descript = netReader.readString();
					achievementLink = netReader.readString();
					// On the wire, exp comes before gift, the reverse of the field declarations.
					// Keep this read order.
					backCanGetExp = netReader.readInt();
					backCanGetGift = netReader.readInt();
					flowWx = netReader.readString();
					backRule = netReader.readString();
					notSignCount = netReader.readInt();
					{
						lotteryItems = new ArrayList<Response_40046_LotteryItem>();
						// The lottery list sits between scalar fields, not at the end. Its
						// position in this sequence is fixed by the wire layout.
						int lotteryItemNum = netReader.readInt();
						for (int i = 0; i < lotteryItemNum; i++) {
							Response_40046_LotteryItem tmpItem = ProtocolData.getInstance().new Response_40046_LotteryItem();
							netReader.recordBegin();
							tmpItem.imgSrc = netReader.readString();
							tmpItem.title = netReader.readString();
							tmpItem.countStr = netReader.readString();
							netReader.recordEnd();
							lotteryItems.add(i, tmpItem);
						}
					}
					lastLotteryLink = netReader.readString();
					signRuleLink = netReader.readString();
					moreTitle = netReader.readString();
					todayRecommend = netReader.readString();
					// The type is read and stored, but both the book list and the subject list
					// below are always read whatever its value. The server must send both counts,
					// even if zero.
					todayRecommendType = netReader.readInt();
					{
						todayRecommend_Books = new ArrayList<Response_40046_BookItem>();
						// Same item layout as the books list above (cover, name, href), read into
						// a separate list.
						int bookItemNum = netReader.readInt();
						for (int i = 0; i < bookItemNum; i++) {
							Response_40046_BookItem tmpItem = ProtocolData.getInstance().new Response_40046_BookItem();
							netReader.recordBegin();
							tmpItem.cover = netReader.readString();
							tmpItem.bookName = netReader.readString();
							tmpItem.href = netReader.readString();
							netReader.recordEnd();
							todayRecommend_Books.add(i, tmpItem);
						}
					}
					{
						todayRecommend_Subject = new ArrayList<Response_40046_SubjectItem>();
						int subjectNum = netReader.readInt();
						for (int i = 0; i < subjectNum; i++) {
							Response_40046_SubjectItem tmpItem = ProtocolData.getInstance().new Response_40046_SubjectItem();
							netReader.recordBegin();
							tmpItem.imgSrc = netReader.readString();
							tmpItem.desc = netReader.readString();
							tmpItem.link = netReader.readString();
							netReader.recordEnd();
							todayRecommend_Subject.add(i, tmpItem);
						}
					}
					netReader.recordEnd();
				}
			}
			this.resultState = netReader.getResult();
			this.errMsg = netReader.getErrorMsg();
		}
	}

	public class Response_40046_SignItem {
		/** 时间yyyyMMdd */
		public String date;
		/** 签到状态 0:补签,1:已签到,2:未签到 */
		public int stat;
		/** 时间, weekDayNum =1代表星期日, 2代表星期一, 3代表星期二, 4代表星期三, 5代表星期四, 6代表星期五, 7代表星期六 */
		public int weekDayNum;
		/** 是否是当前日期 */
		public boolean currentDay;
		/** 类型; 1、普通 2、完本赠送 3、返现 4、炸出道具卡 */
		public int type;
		/** 是否有抽奖机会; true:有机会, false:没机会 */
		public boolean canLottery;

		public Response_40046_SignItem() {
		}
	}

	public class Response_40046_BannerItem {
		public String imgUrl;
		public String title;
		public String desc;
		public String href;

		public Response_40046_BannerItem() {
		}
	}

	public class Response_40046_BookItem {
		public String cover;
		public String bookName;
		public String href;

		public Response_40046_BookItem() {
		}
	}

	public class Response_40046_SubjectItem {
		public String imgSrc;
		public String desc;
		public String link;

		public Response_40046_SubjectItem() {
		}
	}

	public class Response_40046_LotteryItem {
		/** 图片 */
		public String imgSrc;
		/** 标题 */
		public String title;
		/** 剩余数量 */
		public String countStr;

		public Response_40046_LotteryItem() {
		}
	}

	public class Response_40048 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<Response_40048_Items> items;
		public boolean canLottery;
		public boolean lotteryed;
		public String awardLog;

		public Response_40048(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader netReader = new NetReader(data);
			if (netReader.check()) {
				int ndRsultNum = netReader.readInt();
				// Items come first, then the two flags and the log, all inside one outer record.
				if (ndRsultNum > 0) {
					netReader.recordBegin();
					items = new ArrayList<Response_40048_Items>();
					int itemNum = netReader.readInt();
					for (int i = 0; i < itemNum; i++) {
						Response_40048_Items tmpItems = ProtocolData.getInstance().new Response_40048_Items();
						netReader.recordBegin();
						tmpItems.lotteryId = netReader.readInt();
						tmpItems.lotteryName = netReader.readString();
						tmpItems.imgSrc = netReader.readString();
						netReader.recordEnd();
						items.add(i, tmpItems);
					}
					// readBool yields a numeric value; only 1 maps to true, and any other value
					// maps to false.
					canLottery = netReader.readBool() == 1;
					lotteryed = netReader.readBool() == 1;
					awardLog = netReader.readString();
					netReader.recordEnd();
				}
			}
			this.resultState = netReader.getResult();
			this.errMsg = netReader.getErrorMsg();
		}
	}

	public class Response_40048_Items {
		/** 抽奖物品Id */
		public int lotteryId;
		/** 抽奖物品名称 */
		public String lotteryName;
		/** 抽奖物品图片 */
		public String imgSrc;

		public Response_40048_Items() {
		}
	}

	public class Response_40049 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		/** 图片ID */
		public int id;
		/** 物品数量 */
		public int num;
		/** 得到的奖 */
		public String rewardStr;
		/** 1:关注公众号 2:签到奖励包 3:余额奖励包 4:随机体验金 17:得大礼*/
		public int type;
		/** 获取书籍 */
		public Response_8002_Book bookInfo;

		public Response_40049(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader netReader = new NetReader(data);
			if (netReader.check()) {
				int ndRsultNum = netReader.readInt();
				if (ndRsultNum > 0) {
					netReader.recordBegin();
					id = netReader.readInt();
					num = netReader.readInt();
					rewardStr = netReader.readString();
					type = netReader.readInt();
					// This count acts as a presence flag. Only one book is read even if it is
					// greater than 1, and bookInfo stays null when it is zero or less.
					int bookNum = netReader.readInt();
					if(bookNum > 0){
						bookInfo = ProtocolData.getInstance().new Response_8002_Book();
						netReader.recordBegin();
						// The book id is 64-bit on the wire, unlike the other integer fields.
						bookInfo.bookId = netReader.readInt64();
						bookInfo.bookName = netReader.readString();
						bookInfo.authorName = netReader.readString();
						bookInfo.imgUrl = netReader.readString();
						bookInfo.introduce = netReader.readString();
						bookInfo.readOnlineHref = netReader.readString();
						bookInfo.lastUpdateTime = netReader.readString();
						bookInfo.chapterNum = netReader.readInt();
						bookInfo.authComment = netReader.readString();
						netReader.recordEnd();
					}
					netReader.recordEnd();
				}
			}
			this.resultState = netReader.getResult();
			this.errMsg = netReader.getErrorMsg();
		}
	}

	public class Response_40050 extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public Response_40050(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader netReader = new NetReader(data);
			if (netReader.check()) {
				int ndRsultNum = netReader.readInt();
				if (ndRsultNum > 0) {
					netReader.recordBegin();
					// This response carries no body fields. The empty record still keeps the
					// begin/end pairing consistent for a positive result.
					netReader.recordEnd();
				}
			}
			this.resultState = netReader.getResult();
			this.errMsg = netReader.getErrorMsg();
		}
	}

	public class Response_40053 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<String> words;

		public Response_40053(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader netReader = new NetReader(data);
			if (netReader.check()) {
				int ndRsultNum = netReader.readInt();
				if (ndRsultNum > 0) {
					netReader.recordBegin();
					words = new ArrayList<String>();
					int bookWordNum = netReader.readInt();
					for (int i = 0; i < bookWordNum; i++) {
						// Each word is wrapped in its own record even though it holds a single
						// string.
						netReader.recordBegin();
						String word = netReader.readString();
						netReader.recordEnd();
						words.add(i, word);
					}
					netReader.recordEnd();
				}
			}
			this.resultState = netReader.getResult();
			this.errMsg = netReader.getErrorMsg();
		}
	}

	public class Response_40054 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<Response_8002_Book> items;

		public Response_40054(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader netReader = new NetReader(data);
			if (netReader.check()) {
				int ndRsultNum = netReader.readInt();
				if (ndRsultNum > 0) {
					netReader.recordBegin();
					items = new ArrayList<Response_8002_Book>();
					int bookItemsNum = netReader.readInt();
					for (int i = 0; i < bookItemsNum; i++) {
						// Same Response_8002_Book layout as in Response_40049; the two readers
						// must change together.
						Response_8002_Book tmpBook = ProtocolData.getInstance().new Response_8002_Book();
						netReader.recordBegin();
						tmpBook.bookId = netReader.readInt64();
						tmpBook.bookName = netReader.readString();
						tmpBook.authorName = netReader.readString();
						tmpBook.imgUrl = netReader.readString();
						tmpBook.introduce = netReader.readString();
						tmpBook.readOnlineHref = netReader.readString();
						tmpBook.lastUpdateTime = netReader.readString();
						tmpBook.chapterNum = netReader.readInt();
						tmpBook.authComment = netReader.readString();
						netReader.recordEnd();
						items.add(i, tmpBook);
					}
					netReader.recordEnd();
				}
			}
			this.resultState = netReader.getResult();
			this.errMsg = netReader.getErrorMsg();
		}
	}

	public class Response_40063 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public String cover;
		public String name;
		public String weekReward;
		public String weekRank;
		public String nextReward;
		public String tabButtonCaption;
		public String tabButtonAction;
		public int recordCount;
		public ArrayList<Response_40063_Item> items;

		public Response_40063(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader netReader = new NetReader(data);
			if (netReader.check()) {
				int ndRsultNum = netReader.readInt();
				if (ndRsultNum > 0) {
					netReader.recordBegin();
					cover = netReader.readString();
					name = netReader.readString();
					weekReward = netReader.readString();
					weekRank = netReader.readString();
					nextReward = netReader.readString();
					tabButtonCaption = netReader.readString();
					tabButtonAction = netReader.readString();
					items = new ArrayList<Response_40063_Item>();
					int itemNum = netReader.readInt();
					for (int i = 0; i < itemNum; i++) {
						Response_40063_Item tmpItem = ProtocolData.getInstance().new Response_40063_Item();
						netReader.recordBegin();
						tmpItem.img = netReader.readString();
						tmpItem.levelImgUrl = netReader.readString();
						tmpItem.userName = netReader.readString();
						tmpItem.userNameHref = netReader.readString();
						tmpItem.rewardCoin = netReader.readString();
						tmpItem.statInfo = netReader.readString();
						tmpItem.isVip = netReader.readInt();
						netReader.recordEnd();
						items.add(i, tmpItem);
					}
					// The record count trails the item list on the wire, so it is read after the
					// loop.
					recordCount = netReader.readInt();
					netReader.recordEnd();
				}
			}
			this.resultState = netReader.getResult();
			this.errMsg = netReader.getErrorMsg();
		}
	}

	public class Response_40063_Item {
		public String img;
		public String levelImgUrl;
		public String userName;
		public String userNameHref;
		public String rewardCoin;
		public String statInfo;
		public int isVip;

		public Response_40063_Item() {
		}
	}

	public class Response_40064 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public String tabButtonCaption;
		public String tabButtonAction;
		public int recordCount;
		public ArrayList<Response_40064_Item> items;

		public Response_40064(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader netReader = new NetReader(data);
			if (netReader.check()) {
				int ndRsultNum = netReader.readInt();
				if (ndRsultNum > 0) {
					netReader.recordBegin();
					tabButtonCaption = netReader.readString();
					tabButtonAction = netReader.readString();
					items = new ArrayList<Response_40064_Item>();
					int itemNum = netReader.readInt();
					for (int i = 0; i < itemNum; i++) {
						Response_40064_Item tmpItem = ProtocolData.getInstance().new Response_40064_Item();
						netReader.recordBegin();
						tmpItem.img = netReader.readString();
						tmpItem.levelImgUrl = netReader.readString();
						tmpItem.userName = netReader.readString();
						tmpItem.userNameHref = netReader.readString();
						tmpItem.rewardCoin = netReader.readString();
						tmpItem.statInfo = netReader.readString();
						// giftImg sits between statInfo and isVip here, so this item layout
						// differs from Response_40063_Item by one string.
						tmpItem.giftImg = netReader.readString();
						tmpItem.isVip = netReader.readInt();
						netReader.recordEnd();
						items.add(i, tmpItem);
					}
					recordCount = netReader.readInt();
					netReader.recordEnd();
				}
			}
			this.resultState = netReader.getResult();
			this.errMsg = netReader.getErrorMsg();
		}
	}

	public class Response_40064_Item {
		public String img;
		public String levelImgUrl;
		public String userName;
		public String userNameHref;
		public String rewardCoin;
		public String statInfo;
		public String giftImg;
		public int isVip;

		public Response_40064_Item() {
		}
	}

	public class Response_40065 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		/** 封面 */
		public String cover;
		/** 用户名 */
		public String name;
		/** 本周已获咔币 */
		public String weekReward;
		/** 本周排名 */
		public String weekRank;
		/** 距离下一等级还差多少 */
		public String nextReward;
		/** 显示个人状态 */
		public String tabButtonCaption;
		/** 需要跳转的地址 */
		public String tabButtonAction;
		/** 总人数 */
		public int recordCount;
		/** 奖励项 */
		public ArrayList<Response_40065_Item> items;

		public Response_40065(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader netReader = new NetReader(data);
			if (netReader.check()) {
				int ndRsultNum = netReader.readInt();
				if (ndRsultNum > 0) {
					netReader.recordBegin();
					cover = netReader.readString();
					name = netReader.readString();
					weekReward = netReader.readString();
					weekRank = netReader.readString();
					nextReward = netReader.readString();
					tabButtonCaption = netReader.readString();
					tabButtonAction = netReader.readString();
					items = new ArrayList<Response_40065_Item>();
					int itemNum = netReader.readInt();
					for (int i = 0; i < itemNum; i++) {
						Response_40065_Item tmpItem = ProtocolData.getInstance().new Response_40065_Item();
						netReader.recordBegin();
						tmpItem.headImg = netReader.readString();
						tmpItem.name = netReader.readString();
						tmpItem.rewardCoin = netReader.readString();
						// Rank is an int in the middle of the string fields; this order differs
						// from the 40063 and 40064 items.
						tmpItem.rank = netReader.readInt();
						tmpItem.levelImgUrl = netReader.readString();
						tmpItem.userNameHref = netReader.readString();
						tmpItem.isVip = netReader.readInt();
						netReader.recordEnd();
						items.add(i, tmpItem);
					}
					recordCount = netReader.readInt();
					netReader.recordEnd();
				}
			}
			this.resultState = netReader.getResult();
			this.errMsg = netReader.getErrorMsg();
		}
	}

	public class Response_40065_Item {
		public String headImg;
		public String name;
		public String rewardCoin;
		public int rank;
		public String levelImgUrl;
		public String userNameHref;
		public int isVip;

		public Response_40065_Item() {
		}
	}

	public class Response_40067 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<CpGameInfo> cpGameMap;

		public Response_40067(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader netReader = new NetReader(data);
			if (netReader.check()) {
				int ndRsultNum = netReader.readInt();
				if (ndRsultNum > 0) {
					netReader.recordBegin();
					cpGameMap = new ArrayList<CpGameInfo>();
					int cpGameNum = netReader.readInt();
					for (int i = 0; i < cpGameNum; i++) {
						CpGameInfo tmpCpGameInfo = ProtocolData.getInstance().new CpGameInfo();
						netReader.recordBegin();
						// The game id is 64-bit. The list is an ordered ArrayList despite the
						// field name cpGameMap.
						tmpCpGameInfo.gameId = netReader.readInt64();
						tmpCpGameInfo.key = netReader.readString();
						tmpCpGameInfo.channel = netReader.readString();
						tmpCpGameInfo.packageId = netReader.readString();
						netReader.recordEnd();
						cpGameMap.add(i, tmpCpGameInfo);
					}
					netReader.recordEnd();
				}
			}
			this.resultState = netReader.getResult();
			this.errMsg = netReader.getErrorMsg();
		}
	}

	public class CpGameInfo {
		public long gameId;
		public String key;
		public String channel;
		public String packageId;
		public CpGameInfo() {}
	}
	
	public class Response_8002_Book {

		public long bookId;
		public String bookName;
		public String authorName;
		public String imgUrl;
		public String introduce;
		public String readOnlineHref;
		public String lastUpdateTime;
		public int chapterNum;
		public String authComment;

		public Response_8002_Book() {
		}
	}

	public class Response_40071 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		/** 会员徽章 */
		public String headImgUrl;
		/** 用户名 */
		public String userName;
		public boolean isVip;
		/** 说明文字 */
		public String subTitle;
		/** 点数选择框 */
		public ArrayList<MoneyItem> listMoney;
		/** 咔币点权限 */
		public VipRechargeWayCfgs vipRechargeWay;
		/** VIP特权 */
		public ArrayList<Privilege> vipPrivileges; 
		public Response_40071(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader netReader = new NetReader(data);
			if (netReader.check()) {
				int ndRsultNum = netReader.readInt();
				if (ndRsultNum > 0) {
					netReader.recordBegin();
					headImgUrl = netReader.readString();
					userName = netReader.readString();
					// Only a value of exactly 1 maps to VIP.
					isVip = (netReader.readBool() == 1) ? true : false;
					subTitle = netReader.readString();
					//money items
					listMoney = new ArrayList<MoneyItem>();
					// Each money item is its own record, and the seven reads must stay in this
					// order.
					int recordCount = netReader.readInt();
					for (int i = 0; i < recordCount; i++) {
						MoneyItem item = ProtocolData.getInstance().new MoneyItem();
						netReader.recordBegin();
						item.leftWord = netReader.readString();
						item.type = netReader.readInt();
						item.money = netReader.readString();
						item.midWord = netReader.readString();
						item.isChoose = netReader.readInt();
						item.isRecomment = netReader.readInt();
						item.itemId = netReader.readString();
						netReader.recordEnd();
						listMoney.add(i, item);
					}

					//vip recharge ways
					int iVip = netReader.readInt();
					if(iVip > 0){
						vipRechargeWay = ProtocolData.getInstance().new VipRechargeWayCfgs();
						netReader.recordBegin();
						vipRechargeWay.cfgs = new ArrayList<ProtocolData.VipRechargeWayCfg>();
						int cfgscount = netReader.readInt();
						for (int i = 0; i < cfgscount; i++) {
							VipRechargeWayCfg item = ProtocolData.getInstance().new VipRechargeWayCfg();
							netReader.recordBegin();
							item.type = netReader.readInt();
							// The codes are bare ints inside the cfg record with no record of
							// their own, unlike every other list element here.
							item.codes = new ArrayList<Integer>();
							int codescount = netReader.readInt();
							for (int j = 0; j < codescount; j++) {
								item.codes.add(j,netReader.readInt());
							}
							netReader.recordEnd();
							vipRechargeWay.cfgs.add(i, item);
						}
						netReader.recordEnd();
					}
					
					//privileges
					vipPrivileges = new ArrayList<ProtocolData.Privilege>();
					int itemNum = netReader.readInt();
					for (int i = 0; i < itemNum; i++) {
						Privilege item = ProtocolData.getInstance().new Privilege();
						netReader.recordBegin();
						item.icon = netReader.readString();
						item.title = netReader.readString();
						item.subTitle = netReader.readString();
						netReader.recordEnd();
						vipPrivileges.add(i, item);
					}
					netReader.recordEnd();
				}
			}
			this.resultState = netReader.getResult();
			this.errMsg = netReader.getErrorMsg();
		}
	}
	/**
	 * Wrapper used only so that the recharge-way block can be absent (null) as a whole.
	 */
	public class VipRechargeWayCfgs {
	    public ArrayList<VipRechargeWayCfg> cfgs;
	}
	public class VipRechargeWayCfg {
	    public int type;//type 1:vip点  2:咔币点  3:福币点
	    /**
	     * Filled with readInt in wire order; it may be empty when the server sends a zero count.
	     */
	    public ArrayList<Integer> codes;// type=（1,3）,codes=(5,6)代表，华为（5），小米（6）  type=2的时候传空的数组
	}
	public class MoneyItem{
		/** 左文字 */
		public String leftWord;
		/** 类型 1:vip点 2:咔币点 3:福币点  */
		public int type;
		/** 价格 */
		public String money; 
		/** 中文字 */
		public String midWord; 
		/** 设置默认选项 0:不默认选中 1:默认选中  */
		public int isChoose;
		/** 推荐商品 0:不推荐 1:推荐 2:大推荐 */
		public int  isRecomment;
		/** 价格ID可能为订单号，一个商品一个订单号 */
		public String itemId; 
	}
	public class Privilege{
		/** 图标 */
		public String icon;
		/** 标题 */
		public String title;
		/** 说明文字 */
		public String subTitle;
	}

	public class SendMessageResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public String ts;
		public long ts2;

		public SendMessageResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader netReader = new NetReader(data);
			if (netReader.check()) {
				int ndRsultNum = netReader.readInt();
				if (ndRsultNum > 0) {
					netReader.recordBegin();
					ts = netReader.readString();
					// ts is read as a string and ts2 as a 64-bit integer, in that order.
					ts2 = netReader.readInt64();
					netReader.recordEnd();
				}
			}
			this.resultState = netReader.getResult();
			this.errMsg = netReader.getErrorMsg();
		}
	}
	
	public class Response_40075 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public int isShow;
		public PacketData data;
		public Response_40075(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader netReader = new NetReader(data);
			// Parsing is handed to the parser registered for this class. No check or result
			// handling happens here, so the parser must set isShow, data, resultState and errMsg
			// itself.
			ProtocolData.this.getParser(Response_40075.class).parse(netReader, this);
		}
	}

	public class PacketData {
		//图片链接
		public String imgSrc;		
		//标题
		public String title;
		//介绍   
		public String intro;
		public String btnText;
		public String linkUrl;
	}

}
