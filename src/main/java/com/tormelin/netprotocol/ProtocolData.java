package com.tormelin.netprotocol;

import android.text.SpannableStringBuilder;

import com.tormelin.bookread.ndb.ui.text.HtmlFormatter;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.netprotocol.client.Turnable;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolArrayParser;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.util.BookStatUploader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holder for the wire-protocol data types. Most nested classes are inner (non-static), so creating
 * one needs an enclosing ProtocolData; the shared instance from getInstance() is that outer
 * object.
 */
public class ProtocolData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Result code that marks a successful response. BaseNdData subclasses copy the reader's result
	 * into resultState, and callers compare it against this value.
	 */
	public static final int RESULT_SUCCSSED = 10000;

	/**
	 * Lazily created without synchronization, so two threads calling getInstance() at the same
	 * moment may each build their own object. That is harmless here because ProtocolData holds no
	 * per-instance state besides being an outer object.
	 */
	private static ProtocolData instance = null;
	public static ProtocolData getInstance() {
		if (instance == null)
			instance = new ProtocolData();
		return instance;
	}
	/**
	 * Every generic parse goes through the factory. Whether a parser is cached or built on each
	 * call is decided there, not here.
	 */
	private <T> ProtocolParser<T> getParser(Class<T> clazz) {
		return ProtocolParserFactory.createParser(clazz);
	}
	
	/**
	 * Array counterpart of getParser, for types that are parsed as lists.
	 */
	private <T> ProtocolArrayParser<T> getArrayParser(Class<T> clazz) {
		return ProtocolParserFactory.createArrayParser(clazz);
	}

	public class PacketData {
		public String imgSrc;
		public String linkUrl;
		public String title;
		public String intro;
		public String btnText;
	}

	public class UserBasicInfo {
		public String headUrl;
		public String nick;
		public long userId;
	}

	public class QuickRecharge {
		public String Chl;
		public String DefaultMoney;
		public String LeastMoney;

	}

	public class PushItem {
		public int id;
		public int ver;
	}

	public class FriendInfo {
		public String nickName;
		public boolean isNewFans;
		public int sex;
		public String img;
		public String actionUrl;
		public int isVip;
		public String vIPImg;
	}

	/**
	 * Common base for the portal item style classes. It declares no members, so a list typed to it
	 * must be cast to the concrete style to read any fields.
	 */
	public static class PortalItem_BaseStyle {
	}

	public class PortalForm {
		public int pageIndex;
		public int pageSize;
		/**
		 * Marked transient, so this field is left out of Java serialization.
		 */
		public transient int index;
		public String formName;
		public String formNextUpdateInterfaceUrl;
		public int formNextUpdateTimeSpan;
		public String captionStyle;
		public int align;
		public int cellType;
		public int groupIndex;
		public int style;
		public int switchType;
		public int rowCol;
		public int headNull;
		public int itemDivider;
		public String switchIcon;
		public String caption;
		public String footTagName;
		public String footTagAction;
		public int commentType;
		public String subCaption;
		public String tabButtonCaption;
		public String tabButtonAction;
		public String listButtonAction;
		public String newTabButtonAction;
		public String newTabButtonCaption;
		public long recordCount;
		public int subGroupIndex;
		public long leftTime;
		public long endTimeStamp;
		/**
		 * Untyped staging list filled while the form is parsed. dataItemList holds the entries
		 * once they are typed by style.
		 */
		public ArrayList<PortalItem_StyleALL> dataItemList_Tmp;
		public ArrayList<PortalItem_BaseStyle> dataItemList;
	}

	public class PortalItem_Style50_Child {
		public String value;
		public String name;
	}

	public class Pagination {
		public int pageIndex;
		public int pageNum;
		public int pageSize;
		public int recordNum;
	}

	public class MulityWMLInfo implements Serializable {
		public String autoID;
		public String discount;
		public String href;
		public String name;
		public String value;

		/**
		 * Equality compares only name, value and href; autoID and discount are ignored. A null
		 * name, value or href on the argument throws a NullPointerException instead of returning
		 * false. Non-MulityWMLInfo arguments fall back to identity comparison. hashCode is not
		 * overridden, so equal objects can still land in different hash buckets.
		 */
		@Override
		public boolean equals(Object o) {
			if (o instanceof MulityWMLInfo) {
				MulityWMLInfo info = (MulityWMLInfo) o;
				return info.name.equals(name) && info.value.equals(value) && info.href.equals(href);
			}
			return super.equals(o);
		}
	}

	public class Response_11023 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public String DownloadUrl;
		public boolean IsPlay;
		public String Name;
		public String PackageName;

		public Response_11023(byte[] data) {
			super(data);
		}
		/**
		 * Reflection-driven parse: the factory parser fills this object's fields from the reader.
		 * Renaming, reordering or retyping fields can therefore change what gets read.
		 */
		@Override
		void parseData(byte[] response) {
			ProtocolParser<Response_11023> p = getParser(Response_11023.class);
			NetReader nr = new NetReader(response);
			p.parse(nr, this);
		}
	}

	public class Style64_JumIcon {
		public String icon;
		public String url;
	}

	public class PortalItem_Style64 extends PortalItem_BaseStyle {
		public ArrayList<Style64_JumIcon> jumIcons;
		public String title;
	}

	public class PortalItem_Style63_Item {
		public String link;
		public String title;
	}

	public class PortalItem_Style63 extends PortalItem_BaseStyle {
		public String iconUrl;
		public ArrayList<PortalItem_Style63_Item> items;
	}

	public class Response_1023 extends BaseNdData {
		public boolean hasRealName;

		public Response_1023(byte[] data) {
			super(data);
		}
		@Override
		void parseData(byte[] response) {
			ProtocolParser<Response_1023> p = getParser(Response_1023.class);
			NetReader nr = new NetReader(response);
			p.parse(nr, this);
		}
	}
	public class Response_31010 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public long bookId;
		public String bookName;
		public String authorName;
		public String CoverUrl;
		public String  intorduce ;
		public String shareLinke;
		public ArrayList<Response_31010_JumpIcon> jumpIcons;
		public Response_31010(byte[] data) {
			super(data);
		}
		@Override
		void parseData(byte[] response) {
			ProtocolParser<Response_31010> p = getParser(Response_31010.class);
			NetReader nr = new NetReader(response);
			p.parse(nr, this);
		}
	}
	public class Response_31010_JumpIcon {
		public String icon;
		public String link;
	}

	public class Response_31002 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<Response_31002_Item> items;
		public Response_31002(byte[] data) {
			super(data);
		}
		@Override
		void parseData(byte[] response) {
			ProtocolParser<Response_31002> p = getParser(Response_31002.class);
			NetReader nr = new NetReader(response);
			p.parse(nr, this);
		}
	}

	public class Response_31002_Item implements Serializable  {
		public int pIndex;
		public int commentCount;
		public ArrayList<PCommentEntity> commentData;
		public int HasSecret;
	}

	public class Response_31003 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		/**
		 * Pagination block, typed as BaseNdData.Pagination rather than the Pagination class
		 * declared in this file.
		 */
		public  BaseNdData.Pagination pageInfo;
		public ArrayList<PCommentEntity> commentData;
		public Response_31003(byte[] data) {
			super(data);
		}
		@Override
		void parseData(byte[] response) {
			ProtocolParser<Response_31003> p = getParser(Response_31003.class);
			NetReader nr = new NetReader(response);
			p.parse(nr, this);
		}
	}

	public class Response_31001 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<PCommentEntity>  commentData;
		public Response_31001(byte[] data) {
			super(data);
		}
		@Override
		void parseData(byte[] response) {
			ProtocolParser<Response_31001> p = getParser(Response_31001.class);
			NetReader nr = new NetReader(response);
			p.parse(nr, this);
		}
	}
	public class Response_31011 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public  BaseNdData.Pagination pageInfo;
		public ArrayList<Response_31011_Item>   chapterList;
		public String md5;
		public Response_31011(byte[] data) {
			super(data);
		}
		@Override
		void parseData(byte[] response) {
			ProtocolParser<Response_31011> p = getParser(Response_31011.class);
			NetReader nr = new NetReader(response);
			p.parse(nr, this);
		}
	}
	public class Response_31011_Item  {
		public long chapterId;
		public long chapterIndex;
		public String  chapterName;
		public String  size;
		public  String  url;
		public boolean hasShowNew ;
		public long   duration;
		public   int  width;
		public    int  height;
	}

	/**
	 * Comment entry whose raw content string is turned into display text by turn().
	 */
	public class PCommentEntity implements   Turnable{
		public String nick;
		public String headImgUrl;
		public int   IsVip;
		/**
		 * Display form of content produced by turn(); it is null until turn() runs.
		 */
		public CharSequence content_;
		public String content;
		public ArrayList<SingleStringList> IconList;
		public String dateTimeStr;
		public String upCount;
		public int hasUpVote;
		public int  IsSecret;
		public long  pCommentId;
		/**
		 * Builds content_ from content. HTML formatting runs first, then smiley replacement on the
		 * resulting spannable. content_ stays null until turn() has been called.
		 */
		@Override
		public void turn() {
			SpannableStringBuilder builder = new SpannableStringBuilder(
					HtmlFormatter.format(content));
			content_ = Smileyhelper.getInstance().applySmileys(builder);
		}
	}
	public class SingleStringList {
		public String str;
	}
	public class Response_119 extends BaseNdData {
		public String BookName;
		public String AuthorName;
		public String CoverUrl;
		public int NewCommentCount;
		public String BookDetailNdaction;
		public String CommentNdaction;
		public int HasUpdateRemind;
		public int displayType;
		public Response_119(byte[] data) {
			super(data);
		}
		
		@Override
		void parseData(byte[] response) {
			ProtocolParser<Response_119> p = getParser(Response_119.class);
			NetReader nr = new NetReader(response);
			p.parse(nr, this);
		}
	}
	public class Response_118 extends BaseNdData {
		public String BookName;
		public String AuthorName;
		public String CoverUrl;
		public long ChapterIndex;
		public long ChapterId;
		public String ChapterName;
		public String Url;
		
		public Response_118(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] response) {
			ProtocolParser<Response_118> p = getParser(Response_118.class);
			NetReader nr = new NetReader(response);
			p.parse(nr, this);
		}
	}

	public class Response_117_PandaChapterInfoForBinary {
			public String Coin_Original;         	  
			public String Name;                
			public String Index;               
			public String Id;                  
			public String Coin;
			public String License;
    		public long Size;
    		public String Url;
			public String ReadNdaction;
	}
	
	public  class Response_117 extends  BaseNdData{
			 public  BaseNdData.Pagination  PageInfo;     
			 public   int  AutoPayStatus;    
			 public   List<Response_117_PandaChapterInfoForBinary>  Pandanotes ; 
			 public   String bookismulity;          
			 public   ArrayList<MulityWMLInfo> PandaMulityWMLInfoList;
			 public   String BuyMessageFormat;     
			 
			 public  String FreeTips;
			 public String   Caption;
			 
			 public   String   Md5;
			 public String VipPromptStr;
			 public String VipPromptLink;
			 public Response_117(byte[] data) {
					super(data);
			  }
			@Override
			void parseData(byte[] response) {
				ProtocolParser<Response_117> p = getParser(Response_117.class);
				NetReader nr = new NetReader(response);
				p.parse(nr, this);	
			}
	}

	public class Response_80009 extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public int newCommentCount;
		public boolean hasVoice;
		public String VoiceLink;

		public Response_80009(byte[] data) {
			super(data);
		}

		/**
		 * Hand-written parse instead of the reflective parser. The reads must stay in exactly this
		 * order (int, bool, string) to match the record layout on the wire.
		 */
		@Override
		void parseData(byte[] response) {
			NetReader br = new NetReader(response);
			// The body is read only when check() passes and the leading count is positive.
			// Otherwise the fields keep their defaults (0, false, null), but the result state and
			// error message are still copied below.
			if (br.check()) {
				int size = br.readInt();
				if (size > 0) {
					br.recordBegin();
					this.newCommentCount = br.readInt();
					// readBool() returns an int here, and only the value 1 counts as true.
					this.hasVoice = br.readBool() == 1;
					this.VoiceLink = br.readString();
					br.recordEnd();
				}
			}
			// Runs on every path, including a failed check, so callers always get a result code
			// and error message.
			this.resultState = br.getResult();
			this.errMsg = br.getErrorMsg();
		}
	}

	public class PortalItem_Style62_Child {
		public String Href;
		public String Img;
	}

	public class PortalItem_Style62 extends PortalItem_BaseStyle {
		public List<PortalItem_Style62_Child> Items;
		public int Num;
	}

	public class PortalItem_Style61_Child extends PortalItem_BaseStyle {
		public String Name;
		public String Value;
	}

	public class PortalItem_Style61 extends PortalItem_BaseStyle {
		public String Action;
		public int CID;
		public ArrayList<PortalItem_Style61_Child> SelectCol1;
		public ArrayList<PortalItem_Style61_Child> SelectCol2;
		public ArrayList<PortalItem_Style61_Child> SelectCol3;
		public String Title;
		public int col1Index;
		public int col2Index;
		public int col3Index;
		public PortalForm subForm;
	}

	public class PortalItem_Style60 extends PortalItem_BaseStyle {
		public String ActionUrl;
		public String BookName;
		public String ImgSrc;
		public String Introduction;
	}

	public class PortalItem_Style59_Tag {
		public String Tag;
	}

	public class PortalItem_Style59 extends PortalItem_BaseStyle {
		public String ActionUrl;
		public String BookName;
		public int BookType;
		public String Cover;
		public String MskImg;
		public String Score;
		public ArrayList<PortalItem_Style59_Tag> Tags;
	}

	public class PortalItem_Style58 extends PortalItem_BaseStyle {
		public String AddCommentLink;
		public String AddCommentWord;
		public String Anchor;
		public String AuthorName;
		public String BookName;
		public String ChapterNum;
		public String Cover;
	}

	public class PortalItem_Style57_Child {
		public int channel;
		public ArrayList<PortalItem_Style50_Child> child;
		public String name;
	}

	public class PortalItem_Style51_Item {
		public String img;
	}

	public class Response_50040_ProfitItem {
		public String header;
		public String name;
		public String profit;
	}

	public class Response_50040_TaskItem {
		public String desc;
		public String icon;
		public String money;
		public String title;
		public String url;
	}

	public class Response_50037_TicketItem {
		public String desc;
		public String endTime;
		public String expireTime;
		public String extText;
		public long iD;
		public String money;
		public String name;
		public int needCharge;
	}


	public class Response_112 extends BaseNdData {
		public ArrayList<Response_112_MulityWMLInfo> MulityWMLInfo;
		public String FreeTips;
		public int UserMoney;
		public String BottomWord;
		public String BottomWordColor;
		public String BottomWord_Link;
		public Response_112(byte[] data) {
			super(data);
		}
		/**
		 * Manual parse. The list records come first and are followed by the scalar fields, all
		 * inside one outer record. Reordering any read shifts every value after it.
		 */
		@Override
		void parseData(byte[] response) {
		    NetReader br = new NetReader(response);
			if (br.check()) {
				int size = br.readInt();
				if (size > 0) {
					br.recordBegin();
					// The list is created only when a record is present. If check() fails or the
					// count is 0, MulityWMLInfo stays null rather than empty.
					this.MulityWMLInfo = new ArrayList<Response_112_MulityWMLInfo>();
					int listsize = br.readInt();
					// A listsize of 0 or less leaves the list empty. Each item is read inside its
					// own nested recordBegin/recordEnd pair.
					for(int i=0;i<listsize;i++){
						Response_112_MulityWMLInfo item = new Response_112_MulityWMLInfo();
						br.recordBegin();
						item.Name=br.readString();
						item.DisCountStr=br.readString();
						item.TypeNum=br.readInt();
						item.Origin_Coin=br.readInt();
						item.Coin=br.readInt();
						item.BuyLink=br.readString();
						br.recordEnd();
						this.MulityWMLInfo.add(item);
					}
					// Read after the loop has finished, so these fields come after all the item
					// records in the stream.
					this.UserMoney=br.readInt();
					this.BottomWord=br.readString();
					this.BottomWordColor=br.readString();
					this.BottomWord_Link=br.readString();
					this.FreeTips=br.readString();
					br.recordEnd();
				}
			}
			this.resultState = br.getResult();
			this.errMsg = br.getErrorMsg();
		}
	}

	public class Response_112_MulityWMLInfo{
		public String Name;
		public String DisCountStr;
		public int TypeNum;
		public int Origin_Coin;
		public int Coin;
		public String BuyLink;
	}


	public class Response_113 extends BaseNdData {
		public ArrayList<DownloadItem> DownList;
		public long BookId;
		public Response_113(byte[] data) {
			super(data);
		}
		/**
		 * Manual parse. BookId is a 64-bit value read before the chapter count; each chapter is a
		 * nested record of index, URL and name.
		 */
		@Override
		void parseData(byte[] response) {
			NetReader br = new NetReader(response);
			// The count read in this condition is consumed only after check() succeeds. When the
			// condition fails, DownList stays null and BookId stays 0.
			if (br.check() && br.readInt() > 0) {
				br.recordBegin();
				this.BookId=br.readInt64();
				this.DownList = new ArrayList<DownloadItem>();
				int size = br.readInt();
				for(int i=0;i<size;i++){
					DownloadItem res = new DownloadItem();
					br.recordBegin();
					res.ChapterIndex=br.readInt();
					res.DownloadUrl=br.readString();
					res.ChapterName=br.readString();
					br.recordEnd();
					this.DownList.add(res);
				}
				br.recordEnd();
			}
			this.resultState = br.getResult();
			this.errMsg = br.getErrorMsg();
		}
		
	}

	public class DownloadItem extends BookStatUploader.ChapterStatItem {
		public int ChapterIndex;
		public String DownloadUrl;
		public String ChapterName;

		/**
		 * The chapter id reported for stats is the chapter index converted to a string, e.g. index
		 * 12 yields "12".
		 */
		@Override
		public String getChapterId() {
			return ChapterIndex + "";
		}
	}

	public class Response_111_RwardRankInfo{
		public String HeadImg;
	}

	public class Response_111 extends BaseNdData {
		public String CommentNum;
		public String CommentLink;
		public String ShareLink;
		public String RewardRankLink;
		public ArrayList<Response_111_RwardRankInfo> RwardRankInfo;
		public int HasUpdateRemind;
		public ArrayList<Response_111_JumpIcon> jumpIcons;
		public Response_111(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] response) {
			ProtocolParser<Response_111> p = getParser(Response_111.class);
			NetReader nr = new NetReader(response);
			p.parse(nr, this);
		}
	}
	public class Response_111_JumpIcon {
		public String icon;
		public String link;
	}
	/**
	 * No byte[] constructor is declared, and parseData does nothing. Any values must be assigned
	 * directly after construction.
	 */
	public class Response_20020 extends BaseNdData {
		public String id;
		public String name;
		public String index;
		public String coin;
		public String coin_original;
		public String license;
		public ArrayList<Response_1009_VoiceInfo> Voices;

		@Override
		void parseData(byte[] response) {
		}
	}
	public class Response_1009_VoiceInfo implements Serializable  {
		public String voice_url;
		public String voice_size;
		public int voice_length;
	}
	public class ChapterItem {
		public String downloadUrl;
		public int width;
		public int height;
	}
	public class Response_20022 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<ChapterItem> chapters;
		public String imgUrl;
		public String linkUrl;
		public int Money;
		public int GiftMoney;
		public int Need;
		public Response_20022(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] response) {
			ProtocolParser<Response_20022> p = getParser(Response_20022.class);
			NetReader nr = new NetReader(response);
			p.parse(nr, this);
		}
	}
	public class Response_20023 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public Response_20023_Child item;
		public String imgUrl;
		public String linkUrl;
		public int money;
		public int giftMoney;
		public int need;
		public Response_20023(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] response) {
			ProtocolParser<Response_20023> p = getParser(Response_20023.class);
			NetReader nr = new NetReader(response);
			p.parse(nr, this);
		}
	}
	public class Response_20023_Child {
		public int needTips;
		public String message;
		public String href;
	}
	/**
	 * Chapter item whose stats id comes from chapterId, not index. For example, chapterId 90001
	 * yields "90001".
	 */
	public class Response_20024_ChapterItem extends BookStatUploader.ChapterStatItem{
		@Override
		public String getChapterId()
		{
		    return chapterId+"";
		}
		public long index;
		public long size;
		public long chapterId;
	}
	public class Response_20024 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public String linkUrl;
		public String imgUrl;
		public ArrayList<Response_20024_ChapterItem> items;
		public int money;
		public int giftMoney;
		public int downloadCount;
		public int need;
		public Response_20024(byte[] data) {
			super(data);
		}
		
		@Override
		void parseData(byte[] response) {
			ProtocolParser<Response_20024> p = getParser(Response_20024.class);
			NetReader nr = new NetReader(response);
			p.parse(nr, this);
		}
	}
	public class Response_40031_Item{
		public String simplified;
		public String traditional;
	}
	public class HotWordItem{
		public String item;
	}

	public class HeroRank_40018
	{
		public int heroAreaType;
		public String heroLevelImg;
		public int heroStar;
		public String heroStarImg;
		public boolean ifWorship;
		public String iD;
		public String img;
		public String rightInfo;
		public long rewardSum;
		public String statInfo;
		public String userAccount;
		public String userNameHref;
		public int worshipSum;

	}

	public class BookGiftInfo{
		public String bigImgSrc;
		public int coin;
		public String desc;
		public int discount;
		public int id;
		public String imgSrc;
		public boolean isHot;
		public int leftCount;
		public String msg;
		public String name;
		public boolean noTicket;
	}

	public class RewardLog
	{
		public String actionUrl;
		public String addTime;
		public String authorName;
		public String resImg;
		public String resName;
		public String rewardNum;
	}

	public class MonthTicket
	{
		public String actionUrl;
		public String addTime;
		public String authorName;
		public String resImg;
		public String resName;
		public String ticketCount;
	}
	
	public class PromoteUsedLogItem{
		public String desc;
		public int type;
		public String time;
		public int usedMoney;
	}
	
	public class PromoteRechargeItem{
		public int promoteMoney;
		public int targetMoney;
	}
	public class GetPromote_FriendItem{
		public String     todayMoney;
		public String  lastMoney;
		public String   nick;
		public String  totalMoney;   
	}
	
	public class PopInfo{
		public long id;
		public String imgSrc;
		public String href;
		public int type;
		public String beginTime;
		public String endTime;
	}
	
	public class BookBaseInfo_AuthorBook{
		public boolean bookStat;
		public long bookId;
		public String bookName;
		public String authorName;
		public String imgUrl;
		public int readNum;
		public String bookStar;
		public String introduce;
	}
	
	public class BookBasicInfo_ViewedBook{
		public long bookId;
		public String bookName;
		public String viewedPer;
		public String imgUrl;
	}
	
	public class Response_40028_UrlItem{
		public String chapterName;
		public String downloadUrl;
	}
	
	public class Response_40026_AdInfo{
		public String gdsId;
		public int gdsRefresh;
		public int gdsType;
		public String imgUrl;
		public String jumpUrl;
	}
	
	public class Response_40026_BookInfo{
		public long bookId;
        public String bookName;
        public String authorName;
        public String introduce;
        public String  imgUrl;
        public int sameAuthor;
        public String extMsg;
        public String readOnlineHref;
        public String  restypecaption;
	}
	
	public class Response_40025_Item{
		public int id;
		public String title;
		public String linkUrl;
		public String imgUrl;
	}
	public class RewardNoticeItem{
	}

	public class GiftUserItem{
		public String headImg;
		public String name;
		public int rank;
		public ArrayList<UserGiftInfo> gifts;
		public int isVip;
		public String levelImgUrl;
		public String userNameHref;
	}

	public class UserGiftInfo{
		public String img;
		public int num;
	}
	
	public class Response_40032_Book
	{
		public long bookId;
		public String bookName;
		public String authorName;
		public String imgUrl;
		public int chapterNum;
		public String lastUpdateTime;
		public String introduce;
		public String readOnlineHref;
	}
	
	public class Response_40048_Items{
		public String imgSrc;
		public int lotteryId;
		public String lotteryName;
	}
	
	public class Response_40046_SignItem{
		public boolean canLottery;
		public boolean currentDay;
		public String date;
		public int stat;
		public int type;
		public int weekDayNum;
	}
	
	public class Response_40046_BannerItem{
		public String desc;
		public String href;
		public String imgUrl;
		public String title;
	}
	
	public class Response_40046_BookItem{
		public String bookName;
		public String cover;
		public String href;
	}
	
	public class Response_40046_LotteryItem{
		public String countStr;
		public String imgSrc;
		public String title;
	}
	
	public class Response_40046_SubjectItem{
		public String desc;
		public String imgSrc;
		public String link;
	}

	public class Response_40063_Item{
		public String img;
		public int isVip;
		public String levelImgUrl;
		public String rewardCoin;
		public String statInfo;
		public String userName;
		public String userNameHref;
	}
	public class Response_40064_Item{
		public String giftImg;
		public String img;
		public int isVip;
		public String levelImgUrl;
		public String rewardCoin;
		public String statInfo;
		public String userName;
		public String userNameHref;
	}
	
	public class Response_40065_Item{
		public String headImg;
		public int isVip;
		public String levelImgUrl;
		public String name;
		public int rank;
		public String rewardCoin;
		public String userNameHref;
	}
	
	
	public class MoneyItem {
		public String money;
		public String itemId;
		public int type;
		public int isRecomment;
		public int isChoose;
		public String leftWord;
		public String midWord;
	}
	
	public class VipRechargeWayCfgs {
		public ArrayList<VipRechargeWayCfg> cfgs;
	}
	public class VipRechargeWayCfg {
        public int type;
        public ArrayList<Integer> codes;
	}

	public class Privilege {
		public String icon;
		public String title;
		public String subTitle;
	}
}
