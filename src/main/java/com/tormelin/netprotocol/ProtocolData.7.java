package com.tormelin.netprotocol;
import android.text.TextUtils;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.util.BookStatUploader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds the reply types of the protocol and their nested records. Records are built through
 * getInstance() because they are inner classes and need an outer instance.
 */
public class ProtocolData implements Serializable{
	/**客户端框架页签*/
	public class ClientFrameTab
	{
		/**ID*/
		public int tabID;
		/**称号*/
		public String title;
		/**地址*/
		public String href;
	}
	
	/**客户端框架*/
	public class ClientFrame
	{
		/**框架名称*/
		public String frameName;
		/**页签列表*/
		public ArrayList<ClientFrameTab> frameTabList;
	}
	
	/**CP游戏信息*/
	public class CpGameInfo
	{
		/**游戏ID*/
		public long gameId;
		/**加密key*/
		public String key;
		/**渠道号*/
		public String channel;
		/**包名*/
		public String packageId;
	}
	
	/**快速充值*/
	public class QuickRecharge
	{
		public String Chl;
		/**快充确认页默认选中的现金数额*/
		public String DefaultMoney;
		/**快充确认页面设定的最低现金数额*/
		public String LeastMoney;
	}
	/**热词数据*/
	public class MulityWMLInfo implements Serializable
	{
		public String autoID;
		public String href;
		public String name;
		public String value;
		public String discount;
		
		/**
		 * Equality uses name, value and href only, and ignores autoID and discount. Any of those
		 * three being null on either side throws NullPointerException. hashCode is not overridden,
		 * so hash-based collections won't treat equal items as the same.
		 */
		public boolean equals(Object o)
		{
			// Objects of any other type fall back to identity equality.
			if(o instanceof MulityWMLInfo)
			{
				MulityWMLInfo item = (MulityWMLInfo) o;
				return item.name.equals(name) && item.value.equals(value)
					&& item.href.equals(href);
			} else
				return super.equals(o);
				
		}
	}
	/**
	 * The init reply that carries the client's URLs, length limits, frame layout, CP game entries
	 * and optional quick-recharge data.
	 */
	public class Response_10011 extends SuperByteNdData
	{
		private static final long serialVersionUID = 1L;
		public String pandaIndexUrl;
		public String novelIndexUrl;
		public String eBookIndexUrl;
		public String eZineIndexUrl;
		public String cartoonIndexUrl;
		public String detailUrl;
		public String searchUrl;
		public String clientReadCommentUrl;
		public int commentMaxLength;
		public int rewardCommentMaxLength;
		public int notesCommentMaxLength;
		public int monthTicketCommentMaxLength;
		/** 用户回复消息 最大字符数 */
		public int userMessageContentMaxLength;
		/** 打赏最低值 */
		public int rewardCoinMin;
		/**
		 * Holds frames in wire order. Each frame owns its own tab list, which is never null after
		 * a successful parse.
		 */
		public ArrayList<ClientFrame> clientFrame;
		/**客户端框架页面显示类型*/
		public int clientFrameType;
		/**招募书评人*/
		public String readerHeroScoreUrl; 
		/**零点清单*/
		public String zeroListUrl;
		/**初始化推荐*/
		public String initRecommandUrl;
		
		/**多关键字推送获取URL*/
		public String pandaMulityWMLUrl;
		/**多关键字推送自动推送URL*/
		public String pandaMulityWMLAutoUrl;
		/**多关键字推送自动推送后反馈URL*/
		public String pandaMulityWMLAutoActionUrl;
		/**多关键字推送热词列表URL*/
		public String pandaMulityWMLListUrl;
		/**是否开启自动推送*/
		public int isAutoPandaMulityWML;
		/**广告请求URL*/
		public String pandaInitAdvUrl;
		
		/**推送地址*/
		public String pandaPYHUrl;
		/**安卓推送地址*/
		public String pandaAndroidPushUrl;
		/**新子频道*/
		public String pandaPYHNewSectionUrl;
		/**IPhone 推送channelId 获取*/
		public String pandaIphonePushListUrl;
		/**IPhone 推送提交actionUrl*/
		public String pandaIphonePushActionUrl;
		/**新频道更新地址*/
		public String pandaPYHUpdateCoUrl;
		/**订阅抓取*/
		public String fetchUrl;
		/**一键加入书架数*/
		public int addToShelfNum;
		/** rabbit MQ */
		public String rabbitMQUrl;
		/**签名时间*/
		public String signTime;
		/**签名*/
		public String signMsg;
		/**CP游戏相关*/
		public ArrayList<CpGameInfo> cpGameMap;
		/**快速充值*/
		public QuickRecharge quickRecharge;
		
		public Response_10011(byte[] dada)
		{
			super(dada);
		}

		@Override
		void parseData(byte[] packet)
		{
			NetReader netreader = new NetReader(packet); 
			// Every field is read in wire order, so adding, removing or reordering a read shifts
			// every later value. The leading int must be positive or the body is skipped and every
			// field keeps its default.
			if(netreader.check() && (netreader.readInt() > 0))
			{
				netreader.recordBegin();
				actionID = netreader.readString();
				applicationID = netreader.readString();
				nextUpdateTimeSpan = netreader.readInt();
				pandaIndexUrl = netreader.readString();
				novelIndexUrl = netreader.readString();
				eBookIndexUrl = netreader.readString();
				eZineIndexUrl = netreader.readString();
				cartoonIndexUrl = netreader.readString();
				detailUrl = netreader.readString();
				searchUrl = netreader.readString();
				clientReadCommentUrl = netreader.readString();
				commentMaxLength = netreader.readInt();
				rewardCommentMaxLength = netreader.readInt();
				notesCommentMaxLength = netreader.readInt();
				monthTicketCommentMaxLength = netreader.readInt();
				userMessageContentMaxLength = netreader.readInt();
				rewardCoinMin = netreader.readInt();
				clientFrame = new ArrayList<ClientFrame>();
				int frameSize = netreader.readInt();
				// Zero or a negative frameSize gives an empty list, never null, as long as the
				// header check passed.
				for(int i = 0;i < frameSize;i++)
				{
					// Each nested record sits between recordBegin and recordEnd. Those calls must
					// stay paired around exactly the reads of that record, or the fields after the
					// list go out of step.
					ClientFrame item = getInstance().new ClientFrame();
					netreader.recordBegin();
					item.frameName = netreader.readString();
					item.frameTabList = new ArrayList<ClientFrameTab>();
					int tabSize = netreader.readInt();
					for(int j = 0;j < tabSize;j++)
					{
						// Tabs are read title, tabID, href, which is not the order the fields are
						// declared in. The read order is the wire order.
						ClientFrameTab tabItem = getInstance().new ClientFrameTab();
						netreader.recordBegin();
						tabItem.title = netreader.readString();
						tabItem.tabID = netreader.readInt();
						tabItem.href = netreader.readString();
						netreader.recordEnd();
						item.frameTabList.add(j, tabItem);
					}
					netreader.recordEnd();
					clientFrame.add(i, item);
				}
				clientFrameType = netreader.readInt();
				readerHeroScoreUrl = netreader.readString();
				zeroListUrl =  netreader.readString();
				initRecommandUrl = netreader.readString();
				
				pandaMulityWMLUrl = netreader.readString();
				pandaMulityWMLAutoUrl = netreader.readString();
				pandaMulityWMLAutoActionUrl = netreader.readString();
				pandaMulityWMLListUrl = netreader.readString();
				
				isAutoPandaMulityWML = netreader.readInt();
				pandaInitAdvUrl = netreader.readString();
				
				pandaPYHUrl = netreader.readString();
				pandaAndroidPushUrl = netreader.readString();
				pandaPYHNewSectionUrl = netreader.readString();
				pandaIphonePushListUrl = netreader.readString();
				pandaIphonePushActionUrl = netreader.readString();
				pandaPYHUpdateCoUrl = netreader.readString();
				fetchUrl = netreader.readString();
				addToShelfNum = netreader.readInt();
				rabbitMQUrl = netreader.readString();
				signTime = netreader.readString();
				signMsg = netreader.readString();
				cpGameMap = new ArrayList<ProtocolData.CpGameInfo>();
				int cpSize = netreader.readInt();
				for(int i = 0;i < cpSize;i++){
					CpGameInfo item = getInstance().new CpGameInfo();
					netreader.recordBegin();
					// gameId is read as a 64-bit value, unlike the 32-bit reads used for most
					// counts.
					item.gameId = netreader.readInt64();
					item.key = netreader.readString();
					item.channel = netreader.readString();
					item.packageId = netreader.readString();
					netreader.recordEnd();
					cpGameMap.add(i, item);
				}
				
				// A positive flag int means a quickRecharge record follows. Otherwise
				// quickRecharge stays null, so callers must null-check it.
				if(netreader.readInt() > 0){
					quickRecharge = new QuickRecharge();
					netreader.recordBegin();
					quickRecharge.Chl = netreader.readString();
					quickRecharge.DefaultMoney = netreader.readString();
					quickRecharge.LeastMoney = netreader.readString();
					netreader.recordEnd();
				}
				netreader.recordEnd();
			}
			// resultState and errMsg are set even when the body was skipped. Check them first,
			// since the parsed fields may still hold their defaults.
			resultState = netreader.getResult();	
			errMsg = netreader.getErrorMsg();
		}
	}
	
	//-------------------------------------------------------------------------------------------------------
	/**热词*/
	public class Response_10111 extends SuperByteNdData
	{
		private static final long serialVersionUID = 1L;
		public int status;
		/**用户一般币*/
		public int yBCount;
		/**true 显示，false 否*/
		public boolean isShow;
		public ArrayList<MulityWMLInfo> pandaMulityWMLInfoList;
		
		public Response_10111(){}
		public Response_10111(byte[] dada)
		{
			super(dada);
		}

		@Override
		void parseData(byte[] packet)
		{
			NetReader netreader = new NetReader(packet); 
			if(netreader.check() && (netreader.readInt() > 0))
			{
				netreader.recordBegin();
				actionID = netreader.readString();
				applicationID = netreader.readString();
				nextUpdateTimeSpan = netreader.readInt();
				pandaMulityWMLInfoList = new ArrayList<MulityWMLInfo>();
				int size = netreader.readInt();
				for(int i = 0; i < size; i++)
				{
					MulityWMLInfo item = getInstance().new MulityWMLInfo();
					netreader.recordBegin();
					// The wire order is autoID, name, value, discount, href. href comes last even
					// though the field is declared second.
					item.autoID = netreader.readString();
					item.name = netreader.readString();
					item.value = netreader.readString();
					item.discount = netreader.readString();
					item.href = netreader.readString();
					netreader.recordEnd();
					pandaMulityWMLInfoList.add(i, item);
				}
				status = netreader.readInt();
				yBCount = netreader.readInt();
				
				//服务器返回是否显示，true 显示，false 否
				isShow = (netreader.readBool() == 1);
				netreader.recordEnd();
			}
			resultState = netreader.getResult();
			errMsg = netreader.getErrorMsg();
		}
	}
//-------------------------------------------------------------------------------------------------------
	public class MultiBuyCheckResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		public CheckMsg item;
		
		public String imgUrl;
		public String linkUrl;
		/**用户一般币*/
		public int money;
		public int giftMoney;
		/**缺少的一般币数量*/
		public int need;
		
		
		public MultiBuyCheckResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] packet)
		{
			NetReader netreader = new NetReader(packet);
			// Result 10011 is read like a success so the balance fields can still be parsed when
			// check() fails. The caller then tells the two apart through resultState.
			if((netreader.check() || netreader.getResult() == 10011) && (netreader.readInt() > 0))
			{
				netreader.recordBegin();
				// The CheckMsg record is optional, and item stays null when the flag int is zero
				// or negative.
				if(netreader.readInt() > 0)
				{
					item = getInstance().new CheckMsg(); 
					netreader.recordBegin();
					item.message = netreader.readString();
					item.href = netreader.readString();
					item.needTips = netreader.readInt();
					netreader.recordEnd();
				}
				imgUrl = netreader.readString(); 
				linkUrl = netreader.readString();
				money = netreader.readInt();
				giftMoney = netreader.readInt();
				need = netreader.readInt();
				netreader.recordEnd();
			}
			resultState = netreader.getResult();
			errMsg = netreader.getErrorMsg();
		}
	}
	
//-------------------------------------------------------------------------------------------------------
	public class CheckMsg
	{
		public String message;
		public String href;
		public int needTips;
	}
	
//-------------------------------------------------------------------------------------------------------
	public class BuyFullBookResponse extends BaseNdData
	{
		private static final long serialVersionUID = 1L;
		
		public String downloadUrl;
		public Response_8002_Book book;
		public String imgUrl;
		public String linkUrl;
		/**用户一般币*/
		public int money;
		public int giftMoney;
		/**缺少的一般币数量*/
		public int need;
		
		public BuyFullBookResponse(byte[] data)
		{
			super(data);
		}

		@Override
		void parseData(byte[] packet)
		{
			NetReader netreader = new NetReader(packet); 
			// As in the other purchase replies, result 10011 still lets the balance and book block
			// be read. resultState keeps the real code.
			if((netreader.check() || netreader.getResult() == 10011) && (netreader.readInt() > 0))
			{
				netreader.recordBegin();
				downloadUrl = netreader.readString();
				imgUrl = netreader.readString();
				linkUrl = netreader.readString();
				money = netreader.readInt();
				giftMoney = netreader.readInt();
				need = netreader.readInt();
				
				// The book record is present only when this flag int is positive. Otherwise book
				// stays null.
				if(netreader.readInt() > 0)
				{
					book = getInstance().new Response_8002_Book();
					netreader.recordBegin();
					book.bookId = netreader.readInt64();
					book.bookName = netreader.readString();
					book.authorName = netreader.readString();
					book.imgUrl = netreader.readString();
					book.introduce = netreader.readString();
					book.readOnlineHref = netreader.readString();
					book.lastUpdateTime = netreader.readString();
					book.chapterNum = netreader.readInt();
					book.authComment = netreader.readString();
					netreader.recordEnd();
				}
				netreader.recordEnd();
			}
			resultState = netreader.getResult();	
			errMsg = netreader.getErrorMsg();
		}
		
	}
	
	
	//-----------------------------------------------------------------------
	//---------------- 礼金详单 -----------------------------------------------
	//-------------------------------------------------------------------------------------------------------
	public class GiftCoinDetailResponse extends BaseNdData{
		private static final long serialVersionUID = 1L;
		/**礼金总数*/
		public int total;
		public ArrayList<GiftItem> gifts;
		
		public GiftCoinDetailResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] packet) {
			NetReader netreader = new NetReader(packet);
			
			if(netreader.check() && (netreader.readInt() > 0)){
				netreader.recordBegin();
				total = netreader.readInt();
				gifts = new ArrayList<GiftItem>();
				GiftItem item ;
				int nSize = netreader.readInt();
				for(int i = 0;i < nSize; i++){
					item = getInstance().new GiftItem();
					netreader.recordBegin();
					item.source = netreader.readString();
					item.num = netreader.readInt();
					item.endTime = netreader.readString();
					netreader.recordEnd();
					gifts.add(i, item);
				}
				netreader.recordEnd();
			}
			resultState = netreader.getResult();
			errMsg = netreader.getErrorMsg();
		}
	}
	
	public class GiftItem{
		public String source;
		public int num;
		public String endTime;
	}
	
	//-----------------------------------------------------------------------
	//---------------- 快捷的主题列表 -----------------------------------------
	public class TopicQuickItem{
		public int topicId;
		public String icon;
		public String topicName;
		public String title;
		public String detailActionUrl;
	}
	public class TopicQuickResponse extends BaseNdData{
		private static final long serialVersionUID = 1L;
		public ArrayList<TopicQuickItem> topics;
		
		public TopicQuickResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] packet) {
			NetReader netreader = new NetReader(packet);
			if(netreader.check() && (netreader.readInt() > 0)){
				netreader.recordBegin();
				
				topics = new ArrayList<TopicQuickItem>();
				TopicQuickItem item;
				int nSize = netreader.readInt();
				for(int i = 0;i < nSize; i++){
					item = getInstance().new TopicQuickItem();
					netreader.recordBegin();
					item.topicId = netreader.readInt();
					item.icon = netreader.readString();
					item.topicName = netreader.readString();
					item.title = netreader.readString();
					item.detailActionUrl = netreader.readString();
					netreader.recordEnd();
					topics.add(i, item);
				}
				
				netreader.recordEnd();
			}
			resultState = netreader.getResult();
			errMsg = netreader.getErrorMsg();
		}
	}
	
	//-----------------------------------------------------------------------
	public class AutoBuyItem{
		public String actionUrl;
		public String closeUrl;
		public String bookName;
		public String introduce;
		public float score;
		public String statInfo;
		public String bookImg;
	}
	public class GetAutoBuyListResponse extends BaseNdData{
		private static final long serialVersionUID = 1L;
		public ArrayList<AutoBuyItem> items;
		
		public GetAutoBuyListResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] packet) {
			NetReader netreader = new NetReader(packet);
			if(netreader.check() && (netreader.readInt() > 0)){
				netreader.recordBegin();
				
				items = new ArrayList<AutoBuyItem>();
				AutoBuyItem item;
				int nSize = netreader.readInt();
				for(int i = 0;i < nSize; i++){
					item = getInstance().new AutoBuyItem();
					netreader.recordBegin();
					item.actionUrl = netreader.readString();
					item.closeUrl = netreader.readString();
					item.bookName = netreader.readString();
					item.introduce = netreader.readString();
					// score is the only float in these replies, so its read size must match the
					// wire format.
					item.score = netreader.readFloat();
					item.statInfo = netreader.readString();
					item.bookImg = netreader.readString();
					netreader.recordEnd();
					items.add(i, item);
				}
				
				netreader.recordEnd();
			}
			resultState = netreader.getResult();
			errMsg = netreader.getErrorMsg();
		}
	}
	
	//-----------------------------------------------------------------------
	//---------------- 字体列表 ----------------------------------------------
	public class FontInfo{
		public int fontId;
		public String fontName;
		public String fontImg;
		public int price;
		public boolean hasBuy;
		public String downloadUrl;
	}
	public class GetFontInfoResponse extends BaseNdData{
		private static final long serialVersionUID = 1L;
		public ArrayList<FontInfo> fonts;
		
		public GetFontInfoResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] packet) {
			NetReader netreader = new NetReader(packet);
			if(netreader.check() && (netreader.readInt() > 0)){
				netreader.recordBegin();
				
				fonts = new ArrayList<FontInfo>();
				FontInfo item;
				int nSize = netreader.readInt();
				for(int i = 0;i < nSize; i++){
					item = getInstance().new FontInfo();
					netreader.recordBegin();
					item.fontId = netreader.readInt();
					item.fontName = netreader.readString();
					item.fontImg = netreader.readString();
					item.price = netreader.readInt();
					// Only a readBool value of 1 marks the font as bought.
					item.hasBuy = netreader.readBool() == 1;
					item.downloadUrl = netreader.readString();
					netreader.recordEnd();
					fonts.add(i, item);
				}
				
				netreader.recordEnd();
			}
			resultState = netreader.getResult();
			errMsg = netreader.getErrorMsg();
		}
	}
	
	public class BuyFontResponse extends BaseNdData{
		private static final long serialVersionUID = 1L;
		public String downloadUrl;
		
		public BuyFontResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] packet) {
			NetReader netreader = new NetReader(packet);
			if(netreader.check() && (netreader.readInt() > 0)){
				netreader.recordBegin();
				
				downloadUrl = netreader.readString();
				
				netreader.recordEnd();
			}
			resultState = netreader.getResult();
			errMsg = netreader.getErrorMsg();
		}
	}
	
	/**
	 * A purchased item. The chapter id used for stat upload comes from the third "_"-separated
	 * part of itemId.
	 */
	public class MultiBuyItem extends BookStatUploader.ChapterStatItem{
		public String itemId;
		public String downloadUrl;
		public int type;
		public String voiceUrl;
		public int voiceLength;
		
		/**
		 * The chapter id is the third part of itemId split on "_". For example, "a_b_123" gives
		 * "123". Fewer than three parts, or a null or empty itemId, gives "".
		 */
		@Override
		public String getChapterId() {
			String ret = "";
			if(!TextUtils.isEmpty(itemId)){
				// split takes a regex. "_" has no special meaning there, so it splits on the
				// literal character.
				String[] tmp = itemId.split("_");
				if(tmp.length > 2)
					ret = tmp[2];
			}
			return ret;
		}
	}
	public class MultiBuyResponse extends BaseNdData{
		private static final long serialVersionUID = 1L;

		public ArrayList<MultiBuyItem> items;
		public int downloadCount;
		public String imgUrl;
		public String linkUrl;
		/**用户一般币*/
		public int money;
		public int giftMoney;
		/**缺少的一般币数量*/
		public int need;
		
		public MultiBuyResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] packet) {
			NetReader netreader = new NetReader(packet);
			// Result 10011 counts like check() passing here, so the money, giftMoney and need
			// fields get filled even when the purchase is not complete.
			if((netreader.check() || netreader.getResult() == 10011) && (netreader.readInt() > 0)){
				netreader.recordBegin();
				
				items = new ArrayList<MultiBuyItem>();
				MultiBuyItem item;
				int nSize = netreader.readInt();
				for(int i = 0;i < nSize; i++){
					item = getInstance().new MultiBuyItem();
					netreader.recordBegin();
					item.itemId = netreader.readString();
					item.downloadUrl = netreader.readString();
					item.type = netreader.readInt();
					item.voiceUrl = netreader.readString();
					item.voiceLength = netreader.readInt();
					netreader.recordEnd();
					items.add(i, item);
				}
				downloadCount = netreader.readInt();
				imgUrl = netreader.readString();
				linkUrl = netreader.readString();
				money = netreader.readInt();
				giftMoney = netreader.readInt();
				need = netreader.readInt();
				
				netreader.recordEnd();
			}
			resultState = netreader.getResult();	
			errMsg = netreader.getErrorMsg();
		}
		
	}
	//-----------------------------------------------------------------------
	//---------------- 按章订阅 ----------------------------------------------
	public class BuyResponse extends BaseNdData{
		private static final long serialVersionUID = 1L;

		public String downloadUrl;
		public String txtDownloadUrl;
		public int type;
		public String voiceDownloadUrl;
		public int voiceLength;
		public String imgUrl;
		public String linkUrl;
		/**用户一般币*/
		public int money;
		public int giftMoney;
		/**缺少的一般币数量*/
		public int need;
		
		public BuyResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] packet) {
			NetReader netreader = new NetReader(packet);
			// Result 10011 is parsed like a success, so callers must check resultState before
			// using downloadUrl.
			if((netreader.check() || netreader.getResult() == 10011) && (netreader.readInt() > 0)){
				netreader.recordBegin();
				
				downloadUrl = netreader.readString();
				txtDownloadUrl = netreader.readString(); 
				type = netreader.readInt();
				voiceDownloadUrl = netreader.readString();
				voiceLength = netreader.readInt();
				imgUrl = netreader.readString();
				linkUrl = netreader.readString();
				money = netreader.readInt();
				giftMoney = netreader.readInt();
				need = netreader.readInt();
				
				netreader.recordEnd();
			}
			resultState = netreader.getResult();
			errMsg = netreader.getErrorMsg();
		}
	}
	//-----------------------------------------------------------------------
	//---------------- 章节信息 ----------------------------------------------
	public class GetBuyChaptersInfoResponse extends BaseNdData{
		private static final long serialVersionUID = 1L;
		public ArrayList<Long> items;
		
		public GetBuyChaptersInfoResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] packet) {
			NetReader netreader = new NetReader(packet);
			if(netreader.check() && (netreader.readInt() > 0)){
				netreader.recordBegin();
				
				items = new ArrayList<Long>();
				long item;
				int nSize = netreader.readInt();
				for(int i = 0;i < nSize; i++){
					// Each chapter entry is a bare 64-bit value with no record wrapper, so no
					// recordBegin or recordEnd is called inside this loop.
					item = netreader.readInt64();
					items.add(i, item);
				}
				
				netreader.recordEnd();
			}
			resultState = netreader.getResult();
			errMsg = netreader.getErrorMsg();
		}
	}
	//-----------------------------------------------------------------------
	public class Response_40038_PopInfo
	{
		public long id;
		public String imgSrc;
		public String beginTime;
		public String endTime;
		public String href;
		public String activityName;
	}
	public class Response_8004_Book extends BaseNdData{
		private static final long serialVersionUID = 1L;
		public long bookId;
		public String bookName;
		public String authorName;
		public String imgUrl;
		public String introduce;
		public String readOnlineHref;
		public String lastUpdateTime;
		public int chapterNum;
		
		public Response_8004_Book(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] packet) {
			NetReader netreader = new NetReader(packet);
			if(netreader.check() && (netreader.readInt() > 0)){
				netreader.recordBegin();
				
				bookId = netreader.readInt64();
				bookName = netreader.readString();
				authorName = netreader.readString();
				imgUrl = netreader.readString();
				introduce = netreader.readString();
				readOnlineHref = netreader.readString();
				lastUpdateTime = netreader.readString();
				chapterNum = netreader.readInt();
				
				netreader.recordEnd();
			}
			resultState = netreader.getResult();
			errMsg = netreader.getErrorMsg();
		}
	}
	public class Response_8002 extends BaseNdData{
		private static final long serialVersionUID = 1L;
		public ArrayList<Response_8002_Book> list;
		public ArrayList<Response_40038_PopInfo> popList;
		
		public Response_8002(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] packet) {
			NetReader netreader = new NetReader(packet);
			if(netreader.check() && (netreader.readInt() > 0)){
				netreader.recordBegin();
				
				list = new ArrayList<Response_8002_Book>();
				Response_8002_Book item;
				int nSize = netreader.readInt();
				for(int i = 0;i < nSize; i++){
					item = getInstance().new Response_8002_Book();
					netreader.recordBegin();
					item.bookId = netreader.readInt64();
					item.bookName = netreader.readString();
					item.authorName = netreader.readString();
					item.imgUrl = netreader.readString();
					item.introduce = netreader.readString();
					item.readOnlineHref = netreader.readString();
					item.lastUpdateTime = netreader.readString();
					item.chapterNum = netreader.readInt();
					// authComment is read last in each book record, after chapterNum.
					// Response_8004_Book has no such field and stops after chapterNum.
					item.authComment = netreader.readString();
					netreader.recordEnd();
					list.add(i, item);
				}
				
				// The pop list follows straight after the book list in the same outer record. Its
				// count is read only after every book record has been consumed.
				popList = new ArrayList<Response_40038_PopInfo>();
				Response_40038_PopInfo pop;
				int popSize = netreader.readInt();
				for(int i = 0;i < popSize; i++){
					pop= getInstance().new Response_40038_PopInfo();
					netreader.recordBegin();
					// Pop ids are read as 64-bit values into a long.
					pop.id = netreader.readInt64();
					pop.imgSrc = netreader.readString();
					pop.beginTime = netreader.readString();
					pop.endTime = netreader.readString();
					pop.href = netreader.readString();
					pop.activityName = netreader.readString();
					netreader.recordEnd();
					popList.add(i, pop);
				}
				
				netreader.recordEnd();
			}
			resultState = netreader.getResult();
			errMsg = netreader.getErrorMsg();
		}
	}
	
	public class Response_8002_Book
	{
		public long bookId;
		public String bookName;
		public String authorName;
		public String imgUrl;
		public String introduce;
		public String readOnlineHref;
		public String lastUpdateTime;
		public int chapterNum;
		public String authComment;
	}
}
