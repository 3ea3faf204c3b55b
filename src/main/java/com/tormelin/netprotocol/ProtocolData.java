/*
 * Declares the client's data types for a binary request/response protocol and the code that turns
 * each server packet into fields. Each response class takes the raw byte[] in its constructor and
 * passes it to its BaseNdData or SuperByteNdData parent. Its parseData override then either reads
 * values in a fixed order from a NetReader, or hands a reader and the object itself to a
 * ProtocolParser from ProtocolParserFactory. Plain nested types hold list entries and sub-records;
 * most are inner classes, so the parse code builds them through the shared outer instance from
 * getInstance(). Each parseData that walks the reader itself ends by copying the reader's result
 * code and error message into resultState and errMsg, whether or not any payload was read.
 */
package com.tormelin.netprotocol;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.tormelin.bookread.ndb.ui.html.HtmlFormatter;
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
 * <p/>
 * <b>功能：</b>网络协议数据，包括所有的输入，输出数据<br>
 * 接口数据定义
 * <>说明</br> 服务器返回的数据都是byte数组
 */
public class ProtocolData implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int RESULT_SUCCSSED = 10000;

	/**
	 * Static, so once getInstance() has created the outer object, every caller gets that same
	 * object; it stays null until the first call.
	 */
	private static ProtocolData instance = null;
	/**
	 * Creates the outer object on first use and returns the same one after that. Parse code writes
	 * getInstance().new Item() to build list entries. Those entries are therefore bound to this
	 * shared object rather than to the ProtocolData that encloses the response being parsed, which
	 * matters only to code that reaches the outer instance from an item.
	 */
	public static ProtocolData getInstance() {
		if (instance == null)
			instance = new ProtocolData();
		return instance;
	}
	/**
	 * Asks ProtocolParserFactory for a parser on every call; this class keeps no cache. Callers
	 * use it as parser.parse(reader, this), so the parser fills the given response object in place
	 * instead of returning a new one.
	 */
	private <T> ProtocolParser<T> getParser(Class<T> clazz) {
		return ProtocolParserFactory.createParser(clazz);
	}
	
	/**
	 * Array counterpart of getParser. Callers assign the result of parse(reader) straight to an
	 * ArrayList field and then go on reading the next field from the same reader. The parser must
	 * therefore leave the reader right after the list it consumed, or every later read shifts.
	 */
	private <T> ProtocolArrayParser<T> getArrayParser(Class<T> clazz) {
		return ProtocolParserFactory.createArrayParser(clazz);
	}

	/**
	 * Popup content filled by the factory parser inside Response_40075: an image, a title, an
	 * intro text, a button caption and linkUrl.
	 */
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
	/** 用户基本信息 */
	public class UserBasicInfo {
		/** 用户ID */
		public long userId;
		/** 用户呢称 */
		public String nick;
		/** 头像URL */
		public String headUrl;
	}
	
	/**快速充值*/
	public class QuickRecharge
	{
		/**
		 * Filled by Response_10011 only when that packet's optional quick-recharge count is
		 * positive. The three strings are read in declared order, Chl first, so a reorder here
		 * must match the parser.
		 */
		public String Chl;
		/**快充确认页默认选中的现金数额*/
		public String DefaultMoney;
		/**快充确认页面设定的最低现金数额*/
		public String LeastMoney;
	}

	// Push Item
	public class PushItem {
		/**
		 * Entry of GetPushCfgResponse.items; id and then ver are read as two ints inside one
		 * record per entry.
		 */
		public int id;
		/** 版本号 */
		public int ver;
	}

	/**
	 * Entry of Response_40022.frients. That parser reads nickName, img, actionUrl, vIPImg,
	 * isNewFans, sex and then isVip, which is not the declaration order here, so changes to the
	 * wire layout must follow the parser and not this field list.
	 */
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
	 * Empty common parent of the portal item styles. Being static, it needs no enclosing
	 * ProtocolData. PortalForm.dataItemList is typed with it, so readers of that list must
	 * downcast to the concrete style class to reach any field.
	 */
	public static class PortalItem_BaseStyle {
	}

    /** 图书形式描述 */
    public class PortalForm {
        /**
         * Section descriptor used by the portal responses (4000, 9002, 40006, 7001, 8001), by
         * HeroItemList, and as the subForm of several styles. The hand-written code never reads
         * its fields itself; lists of it always come from getArrayParser(PortalForm.class).
         */
        public long endTimeStamp;    //板块结束的时间戳
        public long leftTime;    //板块剩余时间
        public int groupIndex;        //组序号 order by formgroup
        public int subGroupIndex;        //子组序号 order by subFormGroup
        public int headNull;         //1不显示;2全显示标题;3栏目标题为空显示详细,详细不为空显示详细
        public String caption;        //标题(详细)
        public String subCaption;        //子标题
        public int align;            //对齐方式
        public String captionStyle;        //标题样式(详细)
        public int rowCol;            //每行数目,行种类数
        public String formName;        //板块名称
        public String switchIcon;        //切换标识图标
        public int switchType;        //切换方式,1表示重新下一个栏目，2表示在当前屏幕随机换一批
        public int itemDivider;        //分隔线,1 有,0 无
        public int style;            //样式,预留
        public String tabButtonCaption;        //右侧栏目链接标题
        public String tabButtonAction;        //右侧栏目链接地址
        public String newTabButtonCaption;        //下部窗口链接标题
        public String newTabButtonAction;        //下部窗口链接地址
        public String footTagName;        //栏目底部标签名称
        public String footTagAction;        //栏目底部标签行为
        public int cellType;            //1:文字版式   2:图文版式
        /**
         * Two item lists sit side by side: dataItemList holds items through the shared base type,
         * while dataItemList_Tmp holds PortalItem_StyleALL wrappers that carry one reference per
         * style.
         */
        public ArrayList<PortalItem_BaseStyle> dataItemList;        //普通版式数据项
        public ArrayList<PortalItem_StyleALL> dataItemList_Tmp;        //复杂版式数据项
        public String listButtonAction;     //更多按钮的动作
        public String formNextUpdateInterfaceUrl;        //该板块下次获取新数据的接口(HOST)
        public int formNextUpdateTimeSpan;        //下次获取新数据的时间间隔(分钟)
        public int pageIndex;        //当前的页索引, 0为第一页
        public int pageSize;        //分页大小
        public long recordCount;        //总记录数
        public int commentType;     //是否允许评论
        public transient int index;            //序号,非通信项
    }

	/**
	 * Name/value pair used for the dropdown columns of PortalItem_Style50 and PortalItem_Style57,
	 * and as the children of PortalItem_Style57_Child.
	 */
	public class PortalItem_Style50_Child {
		public String value;
		public String name;
	}

	/**
	 * 分页数据
	 */

	public class Pagination {
		/**
		 * Separate from BaseNdData.Pagination, which is the type the hand-written parsers here
		 * create for their optional page blocks.
		 */
		public int pageIndex;
		public int pageNum;
		public int pageSize;
		public int recordNum;
	}

    /**
     * Entry parsed by Response_10111 and GetChaptersResponse in the order autoID, name, value,
     * discount, href. It is declared Serializable, but as an inner class its serialized form also
     * carries the enclosing ProtocolData, which is itself Serializable.
     */
    public class MulityWMLInfo implements Serializable {
        public String autoID;
        public String discount;
        public String href;
        public String name;
        public String value;

        /**
         * Two entries are equal when name, value and href all match; autoID and discount are
         * ignored. For example, entries that differ only in autoID compare equal. The argument's
         * name, value and href must be non-null, because equals is called on them. Any argument
         * that is not a MulityWMLInfo falls back to Object identity.
         */
        @Override
        public boolean equals(Object o) {
            boolean z;
            if (o instanceof MulityWMLInfo) {
                MulityWMLInfo info = (MulityWMLInfo) o;
                z = info.name.equals(name) && info.value.equals(value) && info.href.equals(href);
            } else {
                z = super.equals(o);
            }
            return z;
        }
    }

	/**
	 * Small response whose four fields are filled entirely by the factory parser. Most fixed-shape
	 * responses in this class use the same three steps: fetch a parser for the class, wrap the
	 * packet in a NetReader, and parse into this object.
	 */
	public class Response_11023 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public String DownloadUrl;
		public boolean IsPlay;
		public String Name;
		public String PackageName;

		public Response_11023(byte[] data) {
			super(data);
		}
		@Override
		void parseData(byte[] response) {
			// The parser receives this instance, so values land directly in the public fields
			// above and nothing is returned. The fields keep Java defaults for anything the parser
			// does not set.
			ProtocolParser<Response_11023> p = getParser(Response_11023.class);
			NetReader nr = new NetReader(response);
			p.parse(nr, this);
		}
	}

	public class Style64_JumIcon {
		public String icon;
		public String url;
	}

	/**
	 * Portal item with a title and a list of Style64_JumIcon icon/URL pairs. Extending
	 * PortalItem_BaseStyle lets it sit in a form's item list next to the other styles.
	 */
	public class PortalItem_Style64 extends PortalItem_BaseStyle {
		public ArrayList<Style64_JumIcon> jumIcons;
		public String title;
	}

	public class PortalItem_Style63_Item {
		public String link;
		public String title;
	}

	/**
	 * Portal item made of an icon URL and a list of PortalItem_Style63_Item title/link rows.
	 */
	public class PortalItem_Style63 extends PortalItem_BaseStyle {
		public String iconUrl;
		public ArrayList<PortalItem_Style63_Item> items;
	}

	/**
	 * Response carrying a single hasRealName flag, filled by the factory parser the same way as
	 * Response_11023.
	 */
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
		/**
		 * List of Response_31010_JumpIcon icon/link pairs, filled by the factory parser together
		 * with the book fields above.
		 */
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

	/**
	 * Response whose items each group a pIndex with that group's comment count and PCommentEntity
	 * list.
	 */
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

	/**
	 * Group entry of Response_31002. It is declared Serializable, but its commentData holds
	 * PCommentEntity objects, which do not declare Serializable.
	 */
	public class Response_31002_Item implements Serializable  {
		public int pIndex;
		public int commentCount;
		public ArrayList<PCommentEntity> commentData;
		public int HasSecret;
	}

	/**
	 * Paged comment list: pageInfo uses BaseNdData.Pagination, and commentData holds
	 * PCommentEntity entries. Both are filled by the factory parser.
	 */
	public class Response_31003 extends BaseNdData {
		private static final long serialVersionUID = 1L;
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

	/**
	 * Response carrying only a PCommentEntity list, filled by the factory parser.
	 */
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
	/**
	 * Chapter list response: a BaseNdData.Pagination block, the Response_31011_Item list and an
	 * md5 string, all filled by the factory parser.
	 */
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
	/**
	 * Chapter entry of Response_31011. Size and url are strings, while duration, width and height
	 * are numbers.
	 */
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
	 * Comment entry that also implements Turnable: after parsing, turn() derives the display text
	 * content_ from the raw content string.
	 */
	public class PCommentEntity implements   Turnable{
		public String nick;
		public String headImgUrl;
		public int   IsVip;
		/**
		 * Display form of content, set only by turn(); it stays null until turn() has run.
		 */
		public CharSequence content_;
		public String content;
		public ArrayList<SingleStringList> IconList;
		public String dateTimeStr;
		public String upCount;
		public int hasUpVote;
		public int  IsSecret;
		public long  pCommentId;
		@Override
		public void turn() {
			// Formats content with HtmlFormatter, wraps the result in a SpannableStringBuilder and
			// passes that to the shared Smileyhelper, so smileys are applied to the already
			// formatted text. The content field itself is left unchanged; call this only after
			// content has been filled.
			SpannableStringBuilder builder = new SpannableStringBuilder(
					HtmlFormatter.format(content));
			content_ = Smileyhelper.getInstance().applySmileys(builder);
		}
	}
	/**
	 * One-string wrapper used for the IconList entries of PCommentEntity.
	 */
	public class SingleStringList {
		public String str;
	}
	/**
	 * Book summary response with comment-count, link and display-type fields, filled by the
	 * factory parser.
	 */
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
	/**
	 * Response naming a book and one chapter (index, id, name and URL), filled by the factory
	 * parser.
	 */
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

	/**
	 * Chapter entry of Response_117.Pandanotes. Every field except Size is a string, including
	 * Index and Id.
	 */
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
	
	/**
	 * Chapter-list response filled by the factory parser; Pandanotes is declared as a List while
	 * PandaMulityWMLInfoList is an ArrayList.
	 */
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

	/**
	 * Response with a new-comment count and an optional voice link. It is parsed by hand rather
	 * than by the factory parser.
	 */
	public class Response_80009 extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public int newCommentCount;
		public boolean hasVoice;
		public String VoiceLink;

		public Response_80009(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] response) {
			// A positive count means one record follows with newCommentCount, then hasVoice, then
			// VoiceLink. hasVoice is true only when readBool returns exactly 1. With a zero count
			// or a failed check the fields keep 0, false and null, and only resultState and errMsg
			// change.
			NetReader br = new NetReader(response);
			if (br.check()) {
				int size = br.readInt();
				if (size > 0) {
					br.recordBegin();
					this.newCommentCount = br.readInt();
					this.hasVoice = br.readBool() == 1;
					this.VoiceLink = br.readString();
					br.recordEnd();
				}
			}
			this.resultState = br.getResult();
			this.errMsg = br.getErrorMsg();
		}
	}

	public class PortalItem_Style62_Child {
		public String Href;
		public String Img;
	}

	/**
	 * Portal item holding Num and a list of PortalItem_Style62_Child href/image pairs.
	 */
	public class PortalItem_Style62 extends PortalItem_BaseStyle {
		public List<PortalItem_Style62_Child> Items;
		public int Num;
	}

	/**
	 * Option of the Style61 dropdown columns. It extends the base style even though it only
	 * appears inside PortalItem_Style61's own lists.
	 */
	public class PortalItem_Style61_Child extends PortalItem_BaseStyle {
		public String Name;
		public String Value;
	}

	/**
	 * Three-column selector item. SelectCol1 to SelectCol3 hold the options and col1Index to
	 * col3Index the chosen positions, and subForm points at a nested PortalForm.
	 */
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

    /**
     * Single book card with name, cover, introduction and a jump URL.
     */
    public class PortalItem_Style60 extends PortalItem_BaseStyle {
        public String BookName; // 书名
        public String ImgSrc; // 封面图
        public String Introduction; // 介绍
        public String ActionUrl; // 跳转链接
    }

	public class PortalItem_Style59_Tag {
		public String Tag;
	}

    /**
     * Book card with a score, a BookType code and a list of PortalItem_Style59_Tag labels.
     */
    public class PortalItem_Style59 extends PortalItem_BaseStyle {
        public String MskImg;
        public String BookName; // 书名
        public int BookType;
        public String Score;
        public String Cover; // 封面图
        public String ActionUrl; // 跳转链接
        public ArrayList<PortalItem_Style59_Tag> Tags;
    }

    /**
     * Audio-style book card; AddCommentWord and AddCommentLink hold a comment prompt and its
     * target.
     */
    public class PortalItem_Style58 extends PortalItem_BaseStyle {
        public String Cover; // 封面图
        public String BookName; // 书名
        public String AuthorName; // 作者
        public String Anchor; // 主播
        public String ChapterNum; // 章节数
        public String AddCommentWord;
        public String AddCommentLink;
    }

	/**
	 * Second-level group of PortalItem_Style57: a channel number, a name and its own list of
	 * Style50 children.
	 */
	public class PortalItem_Style57_Child {
		public int channel;
		public ArrayList<PortalItem_Style50_Child> child;
		public String name;
	}

	public class PortalItem_Style51_Item {
		public String img;
	}

	/**
	 * Earnings entry shared by Response_50040.profits and Response_50041.profits, read as name,
	 * header, profit.
	 */
	public class Response_50040_ProfitItem {
		/** 收益来源-名字 */
		public String name;
		/** 收益来源-头像url */
		public String header;
		/** 收益来源-收益 */
		public String profit;

	}

	/**
	 * Task entry of Response_50040.tasks, read in declared order: icon, title, desc, money, url.
	 */
	public class Response_50040_TaskItem {
		/** 任务图标url */
		public String icon;
		/** 任务标题 */
		public String title;
		/** 任务描述 */
		public String desc;
		/** 任务收益描述 */
		public String money;
		/** 任务跳转url */
		public String url;
	}

	// 50037 Item
	public class Response_50037_TicketItem {
		/** 流水ID */
		public long iD;
		/** 代金券金额 */
		public String money;
		/** 标题 */
		public String name;
		/** 描述 */
		public String desc;
		/** 有效期 */
		public String expireTime;
		/** 领取条件 */
		public int needCharge;
		/** 额外信息 */
		public String extText;
		/** 到期时间 */
		public String endTime;

	}


	/**
	 * Purchase option response, parsed by hand. The option list comes first, followed by the
	 * trailing scalars.
	 */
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
		@Override
		void parseData(byte[] response) {
		    // Each option record holds Name, DisCountStr, TypeNum, Origin_Coin, Coin and BuyLink.
		    // After the list, UserMoney, BottomWord, BottomWordColor and BottomWord_Link are read,
		    // and FreeTips comes last, even though it is declared second. A count of zero leaves
		    // MulityWMLInfo null, which differs from an empty list.
		    NetReader br = new NetReader(response);
			if (br.check()) {
				int size = br.readInt();
				if (size > 0) {
					br.recordBegin();
					this.MulityWMLInfo = new ArrayList<Response_112_MulityWMLInfo>();
					int listsize = br.readInt();
					// items.add uses only the reader-supplied listsize for the loop bound; a
					// negative listsize simply skips the loop.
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

	/**
	 * Option entry of Response_112; Origin_Coin and Coin are separate int amounts read one after
	 * the other.
	 */
	public class Response_112_MulityWMLInfo{
		public String Name;
		public String DisCountStr;
		public int TypeNum;
		public int Origin_Coin;
		public int Coin;
		public String BuyLink;
	}


	/**
	 * Download-list response for one book: BookId plus DownloadItem entries, parsed by hand.
	 */
	public class Response_113 extends BaseNdData {
		public ArrayList<DownloadItem> DownList;
		public long BookId;
		public Response_113(byte[] data) {
			super(data);
		}
		@Override
		void parseData(byte[] response) {
			// The && short-circuits, so the count is read only when check() passes. BookId is a
			// 64-bit value read before the list. Each entry holds ChapterIndex, DownloadUrl and
			// ChapterName in that order.
			NetReader br = new NetReader(response);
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

	/**
	 * Chapter download entry that takes part in the book-stat upload by extending
	 * BookStatUploader.ChapterStatItem.
	 */
	public class DownloadItem extends BookStatUploader.ChapterStatItem {
		public int ChapterIndex;
		public String DownloadUrl;
		public String ChapterName;

		/**
		 * Supplies the chapter index as the id string; ChapterIndex 12 yields "12". Unlike
		 * Response_20024_ChapterItem, which uses a chapter id, this type reports its position.
		 */
		@Override
		public String getChapterId() {
			return ChapterIndex + "";
		}
	}

	/**
	 * 排行榜奖励信息
	 */
	public class Response_111_RwardRankInfo {
		// 画像
		public String HeadImg;
	}

	/**
	 * Book extras response (comment, share and reward links, reward-rank heads, jump icons),
	 * filled by the factory parser.
	 */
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
	 * Chapter voice record with no byte[] constructor and a parseData that reads nothing, so its
	 * fields change only by direct assignment.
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
	
	//语音信息
	public class Response_1009_VoiceInfo implements Serializable {
		/**
		 * Filled per voice record in Response_1009 and Response_20019: voice_url, then
		 * voice_length as an int, then voice_size as a string.
		 */
		public String voice_url;//语音地址
		public int voice_length;//语音长度
		public String voice_size;//语音文件大小
	}


    /**
     * Image chapter entry of Response_20022, with pixel size and download URL.
     */
    public class ChapterItem {
        public int height;// 高
        public int width;// 宽
        public String downloadUrl;// 下载地址
    }
	/**
	 * Chapter purchase result with the ChapterItem list, a promotion image and link, and the
	 * user's Money, GiftMoney and Need counts, filled by the factory parser.
	 */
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
	/**
	 * Single-item purchase check with an optional Response_20023_Child message block and the same
	 * balance fields as Response_20022, filled by the factory parser.
	 */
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
	public class Response_20024_ChapterItem extends BookStatUploader.ChapterStatItem{
		/**
		 * Reports chapterId as the id string, so chapterId 9001 yields "9001". The index and size
		 * fields play no part in it.
		 */
		@Override
		public String getChapterId()
		{
		    return chapterId+"";
		}
		public long index;
		public long size;
		public long chapterId;
	}
	/**
	 * Batch download response with Response_20024_ChapterItem entries, a downloadCount and balance
	 * fields, filled by the factory parser.
	 */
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
	/**
	 * Simplified/traditional text pair.
	 */
	public class Response_40031_Item{
		public String simplified;
		public String traditional;
	}
	/**
	 * One-string wrapper used for Response_40027.hotWords, where each word sits in its own record.
	 */
	public class HotWordItem{
		public String item;
	}

	/**
	 * Ranking row type used by Response_40018.heroRanks; ifWorship is a boolean, while heroStar
	 * and worshipSum are ints.
	 */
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

    /**
     * Gift option of Response_40018.gifts, with price, discount, stock and flags.
     */
    public class BookGiftInfo {
        public int id;
        public String name;
        public String msg;
        public String desc;
        public int coin;
        public String imgSrc;
        public String bigImgSrc;
        public int discount;
        public boolean isHot;
        public int leftCount;
        public boolean noTicket;
    }

    /**
     * Row of Response_40017, read in declared order: resName, rewardNum, resImg, addTime,
     * actionUrl, authorName.
     */
    public class RewardLog {
        public String resName;
        public String rewardNum;
        public String resImg;
        public String addTime;
        public String actionUrl;
        public String authorName;
    }

    /**
     * Row of Response_40016 with the same six-field layout as RewardLog, ticketCount taking the
     * place of rewardNum.
     */
    public class MonthTicket {
        public String resName;
        public String ticketCount;
        public String resImg;
        public String addTime;
        public String actionUrl;
        public String authorName;
    }

	/**
	 * Entry of PromoteUsedLogResponse, read as type, desc, time, usedMoney.
	 */
	public class PromoteUsedLogItem {
		/** 日志类型 */
		public int type;
		/** 描述 */
		public String desc;
		/** 时间 */
		public String time;
		/** 使用金额 */
		public int usedMoney;
	}

	/**
	 * Reward tier read as promoteMoney then targetMoney; it is used by both Response_50040 and
	 * GetPromoteAccountResponse.
	 */
	public class PromoteRechargeItem {
		/** 奖励金币数目 */
		public int promoteMoney;
		/** 目标消费金币 */
		public int targetMoney;
	}

	/**
	 * Friend row of GetPromoteAccountResponse, used for both firstFriends and secondFriends with
	 * the same four strings.
	 */
	public class GetPromote_FriendItem {
		/** 好友昵称 */
		public String nick;
		/** 好友昨日消费 */
		public String lastMoney;
		/** 好友今日消费 */
		public String todayMoney;
		/** 好友累计消费 */
		public String totalMoney;

	}
	
	/**
	 * Popup entry of Response_40034. The wire order there is id, imgSrc, beginTime, endTime, href,
	 * type, which is not the declaration order.
	 */
	public class PopInfo{
		public long id;
		public String imgSrc;
		public String href;
		public int type;
		public String beginTime;
		public String endTime;
	}
	
	/**
	 * Book card with a bookStat flag, rating and read count.
	 */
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
	
	/**
	 * Chapter name and download URL pair.
	 */
	public class Response_40028_UrlItem{
		public String chapterName;
		public String downloadUrl;
	}

    /**
     * Ad entry of Response_40026, read as imgUrl, jumpUrl, gdsId, gdsType, gdsRefresh.
     */
    public class Response_40026_AdInfo {
        public String imgUrl;            //ad's image url
        public String jumpUrl;            //address that client will jump to click an ad;
        public String gdsId;            //ad's id
        public int gdsType;    //ad type
        public int gdsRefresh;    //gds' refresh type
    }

    /**
     * Book entry of Response_40026, read in declared order, with extMsg last.
     */
    public class Response_40026_BookInfo {
        public long bookId;
        public String bookName;
        public String authorName;                //author's name
        public String imgUrl;
        public String introduce;
        public String readOnlineHref;            //the address of online reading
        public String restypecaption;            //res Type caption
        public int sameAuthor;
        public String extMsg;
    }

    //protocol 40025
    public class Response_40025_Item {
        /**
         * Banner fields of Response_40025, read as id, imgUrl, linkUrl, title.
         */
        public int id;
        public String imgUrl;
        public String linkUrl;
        public String title;
    }
	/**
	 * Field-less type used as the element of Response_40018.rewardNoticeItems.
	 */
	public class RewardNoticeItem{
	}

	/**
	 * Ranked gift sender of Response_40021. The gifts list is read inside the sender's own record,
	 * between name and rank.
	 */
	public class GiftUserItem{
		public String headImg;
		public String name;
		public int rank;
		public ArrayList<UserGiftInfo> gifts;
		public int isVip;
		public String levelImgUrl;
		public String userNameHref;
	}

	/**
	 * Gift icon and count nested inside GiftUserItem.
	 */
	public class UserGiftInfo{
		public String img;
		public int num;
	}
	
	/**
	 * Book block of Response_40032; it has no authComment, unlike Response_8002_Book.
	 */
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

	/**
	 * Prize entry of Response_40048, read as lotteryId, lotteryName, imgSrc.
	 */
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
	
	/**
	 * Banner of Response_40046. The parser reads imgUrl, title, desc, href, not the declaration
	 * order.
	 */
	public class Response_40046_BannerItem{
		public String desc;
		public String href;
		public String imgUrl;
		public String title;
	}
	
	/**
	 * Book card used by both Response_40046.books and todayRecommend_Books, read as cover,
	 * bookName, href.
	 */
	public class Response_40046_BookItem{
		public String bookName;
		public String cover;
		public String href;
	}

	/**
	 * Wheel prize of Response_40046.lotteryItems; countStr stays a string as sent.
	 */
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
	
	/**
	 * Topic card of Response_40046.todayRecommend_Subject, read as imgSrc, desc, link.
	 */
	public class Response_40046_SubjectItem{
		public String desc;
		public String imgSrc;
		public String link;
	}

	/**
	 * Reward ranking row of Response_40063; isVip is the last value read in each record.
	 */
	public class Response_40063_Item{
		public String img;
		public int isVip;
		public String levelImgUrl;
		public String rewardCoin;
		public String statInfo;
		public String userName;
		public String userNameHref;
	}
	/**
	 * Row of Response_40064; same as Response_40063_Item plus giftImg, which is read just before
	 * isVip.
	 */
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
	
	/**
	 * Row of Response_40065, read as headImg, name, rewardCoin, rank, levelImgUrl, userNameHref,
	 * isVip.
	 */
	public class Response_40065_Item{
		public String headImg;
		public int isVip;
		public String levelImgUrl;
		public String name;
		public int rank;
		public String rewardCoin;
		public String userNameHref;
	}
	/**
	 * Price option of Response_40071.listMoney, read as leftWord, type, money, midWord, isChoose,
	 * isRecomment, itemId.
	 */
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
	/**
	 * Wrapper built only when Response_40071's optional recharge-way count is positive; otherwise
	 * the response's vipRechargeWay stays null.
	 */
	public class VipRechargeWayCfgs {
	    public ArrayList<VipRechargeWayCfg> cfgs;
	}
	/**
	 * One recharge way: a type followed by a count-prefixed list of int codes, read without
	 * per-code records.
	 */
	public class VipRechargeWayCfg {
	    public int type;//type 1:vip点  2:咔币点  3:福币点
	    public ArrayList<Integer> codes;// type=（1,3）,codes=(5,6)代表，华为（5），小米（6）  type=2的时候传空的数组
	}
	/**
	 * VIP privilege row of Response_40071, read as icon, title, subTitle.
	 */
	public class Privilege{
		/** 图标 */
		public String icon;
		/** 标题 */
		public String title;
		/** 说明文字 */
		public String subTitle;
	}

    /**
     * Wrapper holding one reference per portal style, from Style1 to Style20 and Style41 to
     * Style60. It is the element type of PortalForm.dataItemList_Tmp.
     */
    public class PortalItem_StyleALL {

        public PortalItem_Style1 item_Style1;
        public PortalItem_Style2 item_Style2;
        public PortalItem_Style3 item_Style3;
        public PortalItem_Style4 item_Style4;
        public PortalItem_Style5 item_Style5;
        public PortalItem_Style6 item_Style6;
        public PortalItem_Style7 item_Style7;
        public PortalItem_Style8 item_Style8;
        public PortalItem_Style9 item_Style9;
        public PortalItem_Style10 item_Style10;
        public PortalItem_Style11 item_Style11;
        public PortalItem_Style12 item_Style12;
        public PortalItem_Style13 item_Style13;
        public PortalItem_Style14 item_Style14;
        public PortalItem_Style15 item_Style15;
        public PortalItem_Style16 item_Style16;
        public PortalItem_Style17 item_Style17;
        public PortalItem_Style18 item_Style18;
        public PortalItem_Style19 item_Style19;
        public PortalItem_Style20 item_Style20;
        public PortalItem_Style41 item_Style41;
        public PortalItem_Style42 item_Style42;
        public PortalItem_Style43 item_Style43;
        public PortalItem_Style44 item_Style44;
        public PortalItem_Style45 item_Style45;
        public PortalItem_Style46 item_Style46;
        public PortalItem_Style47 item_Style47;
        public PortalItem_Style48 item_Style48;
        public PortalItem_Style49 item_Style49;
        public PortalItem_Style50 item_Style50;
        public PortalItem_Style51 item_Style51;
        public PortalItem_Style52 item_Style52;
        public PortalItem_Style53 item_Style53;
        public PortalItem_Style54 item_Style54;
        public PortalItem_Style55 item_Style55;
        public PortalItem_Style56 item_Style56;
        public PortalItem_Style57 item_Style57;
        public PortalItem_Style58 item_Style58;
        public PortalItem_Style59 item_Style59;
        public PortalItem_Style60 item_Style60;
    }

    /**
     * Portal item carrying an ad-style payload: gdsType and gdsId plus refresh and timer ints.
     */
    public class PortalItem_Style1 extends PortalItem_BaseStyle {
        public String iD;
        public String title;
        public String img;
        public int refresh;
        public String href;
        public int timer;
        public int gdsType;
        public String gdsId;

        public int canNotChange;
    }

    public class PortalItem_Style2 extends PortalItem_BaseStyle {
        public String iD;
        public String title;
        public String img;
        public String maskImg;
        public String href;
    }

    /**
     * Two-sided row item with left and right texts, icons and links, plus book fields such as
     * author, star and score.
     */
    public class PortalItem_Style3 extends PortalItem_BaseStyle {
        public String iD;

        public int styleType;

        public String img;
        public String maskImg;
        public String left;
        public String leftIcon;
        public String leftHref;
        public String right;
        public String rightIcon;
        public String rightInfo;
        public String rightHref;
        public String introduce;

        public int hasSort;
        public String cName;
        public String star;
        public String author;
        public int align;
        public int headNull;
        public String rightAction;
        public int score;
    }

    /**
     * Static, unlike most styles here, so it can be created with plain new and no outer instance.
     * It holds the main book-row fields.
     */
    public static class PortalItem_Style4 extends PortalItem_BaseStyle {

        public String iD;
        public String title;

        public int showType; // 控制排版方式

        public int imgType; // 图片的样式

        public String img;
        public String maskImg;
        public int isRecommend;// 是否是小编推荐
        public String subTitle;// 二级标题
        public String subTitleIcon;
        public String introduce;
        public String author;
        public String cName;
        public String star;
        public String msgCount;
        public String upCount;
        public String href;

        public String statInfo;
        public int isSearch;

        public int rightModel;

        public int wordCount;
        public String chapterID;
        public String updateInfo;// 内容更新到某章
        public String rewardCoin;// 打赏用

        public String anchor;

        public String rightInfo;
        public String rightAction;
        public String rightIcon;
        public String rightImg;
        public String rightImgText;
        public int bookType;

        public String backGroundHref;
    }

    /**
     * Static scrolling-text item; animateType, animateTimer and animateOneScreenTimer control its
     * animation values.
     */
    public static class PortalItem_Style20 extends PortalItem_BaseStyle {
        public String left;// 左边文字
        public String leftHref;// 左边icon链接
        public String leftIcon;// 左边icon图标
        public String rightIcon;// 右边icon图标
        public int animateType;
        public String iD;

        public String content;
        public String contentHref;
        public int animateTimer;
        public int animateOneScreenTimer;
    }

    /**
     * Icon and URL pair; same shape as Style64_JumIcon.
     */
    public class Style8_JumIcon {
        public String icon;
        public String url;
    }

    /**
     * 5.主标题加简介
     */
    public class PortalItem_Style5 extends PortalItem_BaseStyle {
        /**
         * Title-plus-introduction item; maxRows, the image list and the voice fields all belong to
         * the same card.
         */
        public String iD;
        public String title;
        public String introduce;
        public int maxRows;
        public String href;
        /**
         * Images of the card, each given as a normal and a large variant by PortalItem_Style5_Img.
         */
        public List<PortalItem_Style5_Img> IntroceImg;
        public String innerHtml;
        public String ShareLink; // 分享的链接
        public String subTitle;

        public String ReadUrl;

        public String voiceAddress;// 语音地址
        public String voiceTitle; // 语音标题
        public String voiceLong; // 语音时长
    }

    public class PortalItem_Style5_Img {
        public String Img; // 图片
        public String BigImg; // 大图
    }

    /**
     * Text item with a content string and the minLength and maxLength bounds that go with it.
     */
    public class PortalItem_Style14 extends PortalItem_BaseStyle {
        public String iD;
        public String title;
        public String content;
        public int minLength;
        public int maxLength;
        public String href;
    }

    /**
     * 6.选书的下拉列表
     */
    public class PortalItem_Style6 extends PortalItem_BaseStyle {
        /**
         * Item with up, center and down buttons, each with its own link or action string.
         */
        public String iD;

        public String upButton;
        public String upHref;
        public String centerButton;
        public String centerButtonAction;
        public String downButton;
        public String downHref;
    }

	/**卡片类型*/
	public class PortalItem_Style7 extends PortalItem_BaseStyle {
		public String iD;//记录资源ID，任务的业务ID字符串
		public String resID;//资源ID字符串
		public String caption;//名称描述
		public String img;//图片地址
		public String maskImg;//遮罩地址
		public String href;//链接地址
		public int mockType;//计费类型
		public int showType;//显示类型
		/**
		 * Treated as a bit set, so values combine. For example, 5 has bits 1 and 4 set and bits 2
		 * and 8 clear; test each bit with checkFlag & bit rather than by equality.
		 */
		public int checkFlag;//标记样式 1:位属性 1-创建者;2-管理员;4-发帖人;8-下载者
		/**
		 * Transient, so Java serialization skips it. Response_9002 also reads lists of this style
		 * through the array parser.
		 */
		public transient PortalForm subForm;
	}

    /**
     * Book detail item with flower and egg counts, collection state and share or collect actions.
     */
    public class PortalItem_Style8 extends PortalItem_BaseStyle {
        public String iD;
        public String title;
        public String star;
        public String titleMessage;
        public String bookOtherInfo;
        public String img;
        public String maskImg;
        public String flowerNum;// 鲜花数量
        public String eggNum;// 鸡蛋数量
        public int hasFlower;
        public int hasEgg;
        public String resID;// 书籍resID
        public String resType;// 书籍resType
        public String flowerAction;
        public String shareBookUrl;

        public String priceIcon;
        public int hasCollect;// 是否已收藏
        public String collectAction;// 点击收藏的接口

        public String oldPandaResType;
    }

    /**
     * Static comment card. controlList reuses Style7 entries and childList holds the replies as
     * PortalItem_Style9_Child.
     */
    public static class PortalItem_Style9 extends PortalItem_BaseStyle {

        public String iD;
        public int isUp;    // 是否被点赞，0-未点赞，1-已点赞
        public int hasUpVote;
        public String msgCount;
        public int isClub;
        public String userName;
        public String userNameHref;
        public String img;
        public String rightInfo;
        public String content;// 评论内容
        public String bookHref;
        public String href;
        public String replyHref;
        public String upCount;// 点赞的数量
        public String statInfo;
        public int isVip;
        public int score;
        public int nType;
        public String commentID;
        public ArrayList<PortalItem_Style7> controlList;
        public String commentTitle;
        public String levelImgUrl;// 显示等级的图片地址
        public ArrayList<PortalItem_Style9_Child> childList;
        public int imgType;
        public int isCommentDetail;
        public String chapterName;
        public String supportList;

        public int giftNum;
        public String rewardCoin;
        public String giftImgUrl;

        public String subTitle;
        public int maxRows;
    }

    /**
     * Static reply entry. It repeats most comment fields of Style9 but has no controlList or
     * childList, so nesting stops at one level.
     */
    public static class PortalItem_Style9_Child extends PortalItem_BaseStyle {
        public String iD;
        public int isUp;    // 是否被点赞，0-未点赞，1-已点赞
        public int hasUpVote;
        public String msgCount;
        public int isClub;
        public String userName;
        public String userNameHref;
        public String img;
        public String rightInfo;
        public String content;// 评论内容
        public String bookHref;
        public String href;
        public String replyHref;
        public String upCount;// 点赞的数量
        public String statInfo;
        public String rewardCoin;
        public int score;
        public String commentID;
        public String commentTitle;

        public int imgType;
        public String subTitle;
        public int maxRows;
        public int isCommentDetail;
    }

    public class PortalItem_Style10 extends PortalItem_BaseStyle {
        public String iD;
        public String img;
        public String heroStarImg;
        public String heroLevelImg;
        public String userAccount;
        public String extInfo;
        public int heroAreaType;
        public int heroStar;
        public int isVip;
        public String rightInfo;
        public String userNameHref;
        public String statInfo;
    }

    /**
     * Child row of PortalItem_Style11 with three info strings.
     */
    public class PortalItem_Style11_Child {
        public String lengthInfo;
        public String messageInfo;
        public String ticketInfo;
    }

    public class PortalItem_Style11 extends PortalItem_BaseStyle {
        public String iD;
        public ArrayList<PortalItem_Style11_Child> childList;
    }

    public class PortalItem_Style12_Child {
        public int rewardImgType;
        public String getCoinCount;
        public String caption;
    }

    /**
     * Reward panel: rewardItemList holds PortalItem_Style12_Child tiers, and the user-reward
     * fields hold a button caption, action and message.
     */
    public class PortalItem_Style12 extends PortalItem_BaseStyle {
        public String iD;
        public ArrayList<PortalItem_Style12_Child> rewardItemList;
        public String giftDetailHref;
        public String userRewardButtonCaption;
        public String userRewardActionUrl;
        public String userRewardMessageInfo;
    }

    /**
     * Two-sided scrolling row with the same three animation ints as Style20.
     */
    public class PortalItem_Style13 extends PortalItem_BaseStyle {
        public String iD;
        public String left;
        public String leftIcon;
        public String leftHref;
        public String right;
        public String rightIcon;
        public String rightHref;

        public int hasSort;

        public int animateType;
        public int animateTimer;
        public int animateOneScreenTimer;
    }

    /**
     * Book card with tag counts (tagCount and defaultSelCount) and an admin recommend URL.
     */
    public class PortalItem_Style15 extends PortalItem_BaseStyle {
        public String iD;
        public String title;
        public String subTitle;
        public String author;
        public String img;
        public String introduction;
        public int tagCount;
        public int defaultSelCount;
        public String resID;
        public String resType;
        public String adminRecommendUrl;
        public String href;
    }

    /**
     * Static list row of PortalItem_Style16 with an isPrivate int flag.
     */
    public static class PortalItem_Style16_Child {
        public int isPrivate;
        public String title;
        public String href;
    }

    public class PortalItem_Style16 extends PortalItem_BaseStyle {
        public String iD;
        public int recordCount;
        public String href;
        public ArrayList<PortalItem_Style16_Child> childList;
    }

    public class PortalItem_Style17 extends PortalItem_BaseStyle {
        public String iD;
        public String title;
        public String subTitle;
        public String menuTitle;
        public String extendTitle;
        public String msgCount;
        public String upCount;
        public String content;
        public String img;
        public String introduction; // 简介
        public int hasUpVote;
        public String chapterID;
        public String href;
        public String rewardCoin;
    }

    /**
     * Image strip of PortalItem_Style18_Child entries with type and num ints.
     */
    public class PortalItem_Style18 extends PortalItem_BaseStyle {
        public int type;
        public int num;
        public ArrayList<PortalItem_Style18_Child> items;
    }

    public class PortalItem_Style18_Child {
        public String img;
        public String href;
    }

    public class PortalItem_Style19 extends PortalItem_BaseStyle {
        public ArrayList<PortalItem_Style19_Child> items;
    }

    /**
     * Message row of PortalItem_Style19 with a type, text, link and newCount.
     */
    public class PortalItem_Style19_Child {
        public int type; // 消息类型
        public String tips; //消息内容
        public String actionUrl; //消息跳转链接
        public int newCount;
    }

    /**
     * Book card with a per-thousand-words price.
     */
    public class PortalItem_Style41 extends PortalItem_BaseStyle {
        public String bookImg;
        public String bookName;
        public String bookHref;
        public String maskImg;
        public int pricePerThousand; // 每千字价格
        public int cellType;
        public long bookId;
    }

    /**
     * 42 门户独有样式:包含跳转的文本,如标签
     */
    public class PortalItem_Style42 extends PortalItem_BaseStyle {
        /**
         * Tag item; tagId and tagColor go with tagName and tagLink.
         */
        public int styleType;
        public String tagColor;
        public int tagId;
        public String tagName;
        public String tagLink;
        public String icon;

        public String desc;
    }

    /**
     * Scrolling message about a book, sent by a user; it carries sender id and name, the book, and
     * animation ints.
     */
    public class PortalItem_Style43 extends PortalItem_BaseStyle {
        public String maskImg;
        public String left; // 左侧文字

        public String leftIcon; // 左边图标
        public String leftHref; // 左边文字跳转链接
        public String rightIcon;
        public String href;

        public String bookImg;
        public String bookName;
        public int isVip;
        public long id;
        public long sendUserId; // 发送用户id
        public String sendUserName; // 发送用户名字
        public long bookId;
        public String bookHref;
        public String contentHref;
        public String content;
        public String authorName;// 书作者
        public String sendType;
        public int enumAnimateType;
        public int animateTimer;
        public int animateOneScreenTimer;
    }

    public class PortalItem_Style44 extends PortalItem_BaseStyle {
        public String tagName;
        public String tagLink;
    }

    /**
     * Discount card; discount is an int and isDiscount a separate boolean.
     */
    public class PortalItem_Style45 extends PortalItem_BaseStyle {
        public int cellNull;
        public String title;
        public String subTitle; // 副标题
        public String img; // 图片的url
        public String maskImg; // 遮罩图片的url
        public String introduce; // 简介
        public int discount;
        public boolean isDiscount; //是否打折
        public String href;

        public int hasSort;
    }

    /**
     * Book row inside PortalItem_Style46.item. wordCount and score are floats, and categoryId is
     * paired with categoryName.
     */
    public class PortalItem_Style46_Child {
        public String statInfo;
        public long bookId;
        public String bookName;
        public String authorName;
        public String bookImg;
        public String maskImg;
        public String bookDetail;
        public String introduce;
        public String left;
        public String right;
        public String href;
        public int pricePerThousand;// 每千字价格
        public String updateInfo;

        public String rightInfo;
        public String rightIcon;
        public int align;
        public int hasSort;
        public String star;
        public String leftHref;
        public String rightAction;
        public int categoryId; // 小说类型id

        public String categoryName; // 小说类型名称

        public String subTitle;
        public String subTitleIcon;

        public long rewardCount;

        public int clickNum;// 点击数
        public float wordCount; //字数

        public float score; //评分
    }

    /**
     * Titled book group whose rows are PortalItem_Style46_Child entries.
     */
    public class PortalItem_Style46 extends PortalItem_BaseStyle {
        public String title;
        public String subTitle;
        public String rightImg;
        public String leftImg;
        public ArrayList<PortalItem_Style46_Child> item;
        public String href;
    }

    public class PortalItem_Style47 extends PortalItem_BaseStyle {
        public String imgUrl;
        public String title;
        public String total;
        public String actionUrl;
    }

    /**
     * Avatar strip: imgList holds PortalItem_Style48_Child head images with level image and VIP
     * flag.
     */
    public class PortalItem_Style48 extends PortalItem_BaseStyle {
        public String rightText;//标题旁边的文字
        public String actionUrl;//跳转链接
        public ArrayList<PortalItem_Style48_Child> imgList;
    }

    public class PortalItem_Style48_Child {
        public String headUrl;
        public String levelUrl;
        public int isVip;
    }

    public class PortalItem_Style49 extends PortalItem_BaseStyle {
        public String title;//标题
        public String titleUrl;
        public String content;//内容
        public String subContent;
        public String contentUrl;
    }

    /**
     * 50 二级下拉菜单
     */
    public class PortalItem_Style50 extends PortalItem_BaseStyle {
        /**
         * Two-column dropdown. subForms holds one PortalForm per first-column choice, and
         * col1Index selects among them.
         */
        public String title;
        public int cID;
        public int col2Index;
        public ArrayList<PortalItem_Style50_Child> selectCol2;
        public ArrayList<PortalItem_Style50_Child> selectCol1;
        public String action;

        /**
         * Transient index into subForms; keep it between 0 and subForms.length - 1 before
         * indexing.
         */
        public transient int col1Index;// subForms 数组下标
        public PortalForm[] subForms;
    }

    /**
     * Card with a title, image list, button text and link, and a jump link; isShowRightIcon is an
     * int flag.
     */
    public class PortalItem_Style51 extends PortalItem_BaseStyle {
        public String title;
        public String subTitle;
        public String introduce;

        public String btnText;
        public String btnlink; //按钮文字和链接
        public String jumpLink; //跳转链接
        public ArrayList<PortalItem_Style51_Item> imgs;
        //0:不展示右侧小箭头图标，1：加载右侧小箭头图标
        public int isShowRightIcon;
        public String statInfo;
    }

    public class PortalItem_Style52 extends PortalItem_BaseStyle {
        public String imgUrl; //图片
        public String playTotal;//播放量
        public String title;//标题
        public String actionUrl;//跳转
    }

    public class PortalItem_Style53 extends PortalItem_BaseStyle {
        public String imgUrl; //图片
        public String playTotal;//播放量
        public String title;//标题
        public String intro;//介绍
        public String chapterNum;//章节数
        public String actionUrl; //跳转链接
    }

    public class PortalItem_Style54 extends PortalItem_BaseStyle {
        public String title;//标题
        public String imgUrl;//图片
        public String actionUrl;//跳转链接
    }

    /**
     * User card with avatar, name, a boolean isVip and a button.
     */
    public class PortalItem_Style55 extends PortalItem_BaseStyle {
        public String headImgUrl; //头像
        public String userName; //昵称
        public boolean isVip; //是否VIP用户
        public String subTitle;
        public String btnText;
        public String btnLink;
    }

    public class PortalItem_Style56 extends PortalItem_BaseStyle {
        public String icon; //图标
        public String title;
        public String subTitle;
        public String url;
    }

    /**
     * Expandable two-level selector. selectCol1 holds flat options, and selectCol2 groups options
     * by channel through PortalItem_Style57_Child. The transient fields keep view state only.
     */
    public class PortalItem_Style57 extends PortalItem_BaseStyle {
        public transient PortalForm subForm;
        public String action;
        public transient boolean expand;
        public ArrayList<PortalItem_Style50_Child> selectCol1;
        public ArrayList<PortalItem_Style57_Child> selectCol2;
        public transient int col1Index;
        public transient int col2Index;
        public transient int col3Index;
    }

		/**
		 * Book record read by Response_40049, Response_40054, Response_8002, BuyFullBookResponse
		 * and Response_3009. Each of them reads the nine fields in the declared order, with
		 * authComment last.
		 */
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

		/**
		 * Featured group of Response_3009; its books list is read inside the group's own record.
		 */
		public class Response_3009_Item {

			public int id; // 编号

			public String imgUrl; // 图片地址

			public String linkUrl; // 链接地址

			public String title; // 主题

			public ArrayList<Response_8002_Book> books; // 书籍集合 列表
		}
	
	/**
	 * Message-board entry of Response_30019. The parser reads the optional child after
	 * userNameHref, then detailUrl and isVip.
	 */
	public class Response_30019_Item {
		public long id;						  //留言id
		public long senderId;					  //留言人id
		public String senderName;				  //留言人名称
		public String senderHeader;               //留言人图片URL
		public String title;                	  //留言标题
		public String content;                //留言内容
		public int score;              	          //1-5分
		public String sendTime;                   //发表时间
		public int supportNum;              	  //支持人数
		public int replyNum;              	      //回复数量
		public String commentUrl;                 //对留言发表回复的API地址
		public String detailUrl;                 //用户回复的书籍地址（只有留言类型为5的时候此字段才有实际意义）
		public String replyUrl;                   //某人对我的留言回复，在【我的留言版】点击跳转到留言版
		public int childType;              	      //子帖类型
		public Response_30019_ChildItem child;
		public String userNameHref;                //用户信息链接URL
		public int isVip;
	}
	
	/**
	 * Quoted review nested under Response_30019_Item, read in declared order.
	 */
	public class Response_30019_ChildItem {
		public long senderId;					  //书评对应用户id
		public String senderName;	//书评对应用户名字
		public String img;
		public String title;	//书评名称
		public String content;	//书评内容
		public int score;//1-5分
		public String sendTime;//发表时间
		public String readerUrl;//对留言发表回复的API地址
		public String userNameHref;                //用户信息链接URL
		public String bookName;
	}
	
	/**
	 * Entry of Response_30020, laid out the same as Response_30019_Item.
	 */
	public class Response_30020_Item {
		public long id;						  //留言id
		public long senderId;					  //留言人id
		public String senderName;				  //留言人名称
		public String senderHeader;               //留言人图片URL
		public String title;                	  //留言标题
		public String content;                //留言内容
		public int score;              	          //1-5分
		public String sendTime;                   //发表时间
		public int supportNum;              	  //支持人数
		public int replyNum;              	      //回复数量
		public String commentUrl;                 //对留言发表回复的API地址
		public String detailUrl;                 //用户回复的书籍地址（只有留言类型为5的时候此字段才有实际意义）
		public String replyUrl;                   //某人对我的留言回复，在【我的留言版】点击跳转到留言版
		public int childType;              	      //子帖类型
		public Response_30020_ChildItem child;
		public String userNameHref;                //用户信息链接URL
		public int isVip;
	}
	
	public class Response_30020_ChildItem {
		public long senderId;					  //书评对应用户id
		public String senderName;	//书评对应用户名字
		public String img;
		public String title;	//书评名称
		public String content;	//书评内容
		public int score;//1-5分
		public String sendTime;//发表时间
		public String readerUrl;//对留言发表回复的API地址
		public String userNameHref;                //用户信息链接URL
		public String bookName;
	}

    // ********************************************************************
    public class GuessBookInfo {

        /**
         * Book suggestion of GuessYouLikeResponse, read as bookId, bookName, authorName, imgUrl,
         * introduce, readOnlineHref, restypecaption, sameAuthor.
         */
        public String authorName;
        public long bookId;
        public String bookName;
        public String imgUrl;
        public String introduce;
        public String readOnlineHref;
        public String restypecaption;
        public int sameAuthor;
    }

    /**
     * Reward tier of Response_40010, read as reward then ticket.
     */
    public class RewardItem {
        public int reward;
        public int ticket;
    }
	
	/**
	 * Comment row shared by Response_30010 and Response_30013, always read in declared order from
	 * id to reLink.
	 */
	public class Response_30010_CommentItem {
		public long id;						  //留言id
		public String name;					      //留言人名称
		public String imgUrl;              	  //留言人头像图片URL
		public String date;                	  //留言人时间
		public String comment;                //留言内容
		public int supportNum;              	  //支持人数
		public String giftMsg;                //留言赠送礼物信息
		public String recommendWord;          //推荐字段
		public String reLinkWord;           	  //留言回复链接文字
		public String reLink;              	  //留言回复地址
	}
	
	/**
	 * Field-less gift image entry; Response_30010 creates one per counted record.
	 */
	public class Response_30010_GiftImg {
		
	}

    /**
     * Optional VIP banner of Response_30010, present only when its count is positive.
     */
    public class Response_30010_Vip {
        public String icon;
        public String title;
        public String url;
    }
	
	/**
	 * Entry of MyCommentResponse. Unlike the 30019 and 30020 items, detailUrl is read before
	 * replyUrl, and the optional child follows userNameHref.
	 */
	public class MyCommentItem {
		public long id;						  //留言id
		public long senderId;					  //留言人id
		public String senderName;				  //留言人名称
		public String senderHeader;               //留言人图片URL
		public String title;                	  //留言标题
		public String content;                //留言内容
		public int score;              	          //1-5分
		public String sendTime;                   //发表时间
		public int supportNum;              	  //支持人数
		public int replyNum;              	      //回复数量
		public String commentUrl;                 //对留言发表回复的API地址
		public String detailUrl;                 //用户回复的书籍地址（只有留言类型为5的时候此字段才有实际意义）
		public String replyUrl;                   //某人对我的留言回复，在【我的留言版】点击跳转到留言版
		public int childType;              	      //子帖类型
		public CommentChildItem child;
		public String userNameHref;                //用户信息链接URL
	}
	
	public class CommentChildItem {
		public long senderId;					  //书评对应用户id
		public String senderName;	//书评对应用户名字
		public String img;
		public String title;	//书评名称
		public String content;	//书评内容
		public int score;//1-5分
		public String sendTime;//发表时间
		public String readerUrl;//对留言发表回复的API地址
		public String userNameHref;                //用户信息链接URL
		public String bookName;
	}

    /**
     * Font entry of GetFontInfoResponse, read as fontId, fontName, fontImg, price, hasBuy,
     * downloadUrl.
     */
    public class FontInfo {
        public int fontId; // 字体id
        public String fontName; // 字体名
        public String fontImg; //字体预览图
        public int price; //字体价格
        public String downloadUrl; //字体下载url
        public boolean hasBuy; //是否购买
    }

    /**
     * Chapter entry of Response_1009. The voices list is read inside the chapter record and index
     * comes after it.
     */
    public class Response_1009_PandaChapterInfoForBinary implements Serializable {
        public String id;
        public String index;
        public String name;
        public String coin;
        public String coin_original;
        public String license;

        public ArrayList<Response_1009_VoiceInfo> voices;
    }


    /**
     * Entry of GetAutoBuyListResponse, read as actionUrl, closeUrl, bookName, introduce, score
     * (float), statInfo, bookImg.
     */
    public class AutoBuyItem {
        public String bookName;  // 图书名
        public String bookImg;  // 图片url
        public String introduce;  // 描述
        public float score;      //评分
        public String actionUrl;
        public String closeUrl;
        public String statInfo;
    }
	
//-------------------------------------------------------------------------------------------------------
	public class CheckMsg
	{
		/**
		 * Optional message block of MultiBuyCheckResponse, read as message, href, needTips.
		 */
		public String message;
		public String href;
		public int needTips;
	}

    /**
     * Purchased item of MultiBuyResponse that also acts as a chapter stat item, deriving its
     * chapter id from itemId.
     */
    public class MultiBuyItem extends BookStatUploader.ChapterStatItem {
        public String itemId;//购买项ID
        public String downloadUrl;
        public int type;
        public int voiceLength; //语音时长
        public String voiceUrl;

        // itemId 按 "_" 分隔，第三段为章节id
        @Override
        public String getChapterId() {
            // Takes the third "_" segment. "a_b_123" gives "123", while "a_12" or an empty or null
            // itemId gives "". Extra segments are ignored, so "a_b_123_x" still gives "123".
            if (!TextUtils.isEmpty(itemId)) {
                String[] ss = itemId.split("_");
                if (ss.length > 2)
                    return ss[2];
            }
            return "";
        }
    }

    /**
     * Gift coin entry of GiftCoinDetailResponse, read as source, num, endTime.
     */
    public class GiftItem {
        public int num;
        public String endTime;
        public String source;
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

    /**
     * Pending order of GetUserInfoResponse.orders, read as type, orderid, itemcount.
     */
    public class UserOrder {
        public int type;
        public int itemcount; //数量
        public String orderid;
    }

    /**
     * Favorite of GetUserFavoriteResponse, read as actionUrl, authorName, bookID, bookName, cName,
     * imageUrl.
     */
    public class Favorite {
        public String authorName;
        public String bookName;
        public String cName;
        public String bookID; //书籍id
        public String actionUrl;
        public String imageUrl; //图片
    }

    /**
     * Message of Response_3011. Its twelve fields are read in a different order from the
     * declaration, and ts2 is read as a 64-bit value.
     */
    public class MsgInfo {
        public long msgid;
        public long uid; //用户Id
        public int type; // 消息类型
        public String act; //跳转链接
        public String nick; //名字
        public long touid; // 目标UID
        public int source;
        public long ts2;
        public String ts;
        public int isvip; // 0，非VIP 1，VIP
        public String head;// 头像
        public String msg;//消息
    }

		/**
		 * One-string notice entry of GetRechargeNoticeResponse.
		 */
		public class NoticeItem {

			public String notice; // 公告
		}

    /**
     * Book row of Response_6009, which holds two id pairs: changduBookId and androidBookId first,
     * then the chapter ids later in the record.
     */
    public class BookItem {
        public int chapterNum; //章节号
        public int siteId;
        public int restype;
        public String lastUpdateTime;//章节更新时间
        public String bookName;//书名
        public String href;//URL连接
        public String chapterName;//章节名
        public String imgUrl;//图片url
        public long androidBookId;
        public long androidChapterId;
        public long changduBookId;
        public long changduChapterId;

    }

		/**
		 * Optional second form list, filled by Response_40006 and Response_7001 only when their
		 * flag count is positive.
		 */
		public class HeroItemList {

			public ArrayList<PortalForm> formList; // 活动集合
		}

    /**
     * Popup entry of Response_8002.popList; activityName is the last value read.
     */
    public class Response_40038_PopInfo {
        public String imgSrc;
        public String href;
        public String activityName;
        public long id;
        public String beginTime;// 弹窗展示开始时间
        public String endTime;// 弹窗展示结束时间
    }

    /**
     * Topic entry of TopicQuickResponse, read as topicId, icon, topicName, title, detailActionUrl.
     */
    public class TopicQuickItem {
        public String topicName; // 话题名
        public String detailActionUrl; // 详情跳转接口
        public int topicId; // 话题的id
        public String title; // 标题
        public String icon; //图标
    }



	/**
	 * 购买记录
	 */
	public class BuyItem {
		/** 书籍号 */
		public String bookID;
		/** 书名 */
		public String bookName;
		/** 订阅价格 */
		public String orderPrice;
		/** 购买时间 */
		public String payTime;
		/** 资源类型 */
		public int resType;
		/** 操作url */
		public String actionUrl;
		/** 已订阅章节描述 */
		public String subName;
	}

	/**
	 * Status-only response: an outer record is entered and left without reading fields, so only
	 * resultState and errMsg carry information.
	 */
	public class Response_51000 extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public Response_51000(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int length = ndr.readInt();
				if (length > 0) {
					ndr.recordBegin();
					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}

	}

	/**
	 * Status-only response with the same shape as Response_51000.
	 */
	public class Response_50047 extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public Response_50047(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int length = ndr.readInt();
				if (length > 0) {
					ndr.recordBegin();
					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	/**
	 * Status-only response with the same shape as Response_51000.
	 */
	public class Response_50046 extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public Response_50046(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int length = ndr.readInt();
				if (length > 0) {
					ndr.recordBegin();

					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	/**
	 * Status-only response with the same shape as Response_51000.
	 */
	public class Response_50045 extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public Response_50045(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int length = ndr.readInt();
				if (length > 0) {
					ndr.recordBegin();

					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	/**
	 * 任务提交信息
	 * 
	 */
	public class UserDoTask {
		/** 注册账号 */
		public String account;
		/** 注册密码 */
		public String pwd;

		/** 广告标识符 */
		public String identifier;
		/** 渠道 */
		public String chl;
		/** 渠道流水 */
		public String placeId;
		/** ipaMD5 */
		public String ipaMd5;
		/** 广告名称 */
		public String resourcename;
		/** 广告版本号 */
		public String resourceversion;
		/** 旧版本号 */
		public String resourceoldversion;
		/** 广告ID */
		public String resourceid;
		/** 广告位名称 */
		public String catename;
		/** 广告位ID */
		public String pos;
		/** 广告商id */
		public String projectId;
		/** 广告版本名称 */
		public String resourcevername;
		/** 原广告名称 */
		public String resourceoldvername;

		/** 任务类型 */
		public int tasktype;
		/** 是否需要回调 */
		public int needUpdate;
		/** 操作类型 */
		public int dotype;
		/** 点评内容 */
		public String commenttext;

		/** 得分 */
		public String score;
	}




	/**
	 * Tag entry of Response_105, read as tagName, tagColor, tagAction.
	 */
	public class TagItem {
		/** 标签名字 */
		public String tagName;
		/** 标签背景色 */
		public String tagColor;
		/** 标签跳转Action */
		public String tagAction;
	}

	/**
	 * Response with one int status; it stays 0 when the count is not positive.
	 */
	public class Response_70008 extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public int status;

		public Response_70008(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int length = ndr.readInt();
				if (length > 0) {
					ndr.recordBegin();
					status = ndr.readInt();

					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	/**
	 * Invite summary. The wire order is inviteNum, totalMoney, hasBindPhone, code, with the int
	 * first.
	 */
	public class Response_50042 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		/** 总收益 */
		public String totalMoney;
		/** 好友的邀请人数 */
		public int inviteNum;
		/** 是否绑定手机 */
		public boolean hasBindPhone;
		/** 邀请码 */
		public String code;

		public Response_50042(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int length = ndr.readInt();
				if (length > 0) {
					ndr.recordBegin();
					inviteNum = ndr.readInt();
					totalMoney = ndr.readString();
					hasBindPhone = ndr.readBool() == 1;
					code = ndr.readString();
					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	/**
	 * Earnings page: a total, then a count-prefixed profit list. Each entry is built on the shared
	 * outer instance and inserted at index i, which equals the list size at that point.
	 */
	public class Response_50041 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		/** 总个数 */
		public int total;
		/** 收益列表 */
		public ArrayList<Response_50040_ProfitItem> profits;

		public Response_50041(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int length = ndr.readInt();
				if (length > 0) {
					ndr.recordBegin();
					total = ndr.readInt();
					profits = new ArrayList<ProtocolData.Response_50040_ProfitItem>();
					Response_50040_ProfitItem pro;
					int taskLen = ndr.readInt();
					for (int i = 0; i < taskLen; i++) {
						pro = ProtocolData.getInstance().new Response_50040_ProfitItem();
						ndr.recordBegin();
						pro.name = ndr.readString();
						pro.header = ndr.readString();
						pro.profit = ndr.readString();
						ndr.recordEnd();
						profits.add(i, pro);
					}
					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	/**
	 * Promotion account with three lists read back to back: recharge tiers, tasks, then profits.
	 * The order of the three count-prefixed blocks must match the packet exactly.
	 */
	public class Response_50040 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		/** 余额 */
		public String balance;
		/** 描述 */
		public String desc;
		/** 充值奖励 */
		public ArrayList<PromoteRechargeItem> recharges;
		/** 任务 */
		public ArrayList<Response_50040_TaskItem> tasks;
		/** 收益 */
		public ArrayList<Response_50040_ProfitItem> profits;

		public Response_50040(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int length = ndr.readInt();
				if (length > 0) {
					ndr.recordBegin();
					balance = ndr.readString();
					desc = ndr.readString();
					recharges = new ArrayList<PromoteRechargeItem>();
					int reChargeLen = ndr.readInt();
					// This local named desc shadows the String field desc until the end of the
					// block. The field was assigned just above, before the local existed, so any
					// later use of the field here must be written this.desc.
					PromoteRechargeItem desc;
					for (int i = 0; i < reChargeLen; i++) {
						desc = ProtocolData.getInstance().new PromoteRechargeItem();
						ndr.recordBegin();
						desc.promoteMoney = ndr.readInt();
						desc.targetMoney = ndr.readInt();
						ndr.recordEnd();
						recharges.add(i, desc);
					}
					tasks = new ArrayList<ProtocolData.Response_50040_TaskItem>();
					int taskLen = ndr.readInt();
					Response_50040_TaskItem item;
					for (int i = 0; i < taskLen; i++) {
						item = ProtocolData.getInstance().new Response_50040_TaskItem();
						ndr.recordBegin();
						item.icon = ndr.readString();
						item.title = ndr.readString();
						item.desc = ndr.readString();
						item.money = ndr.readString();
						item.url = ndr.readString();
						ndr.recordEnd();
						tasks.add(i, item);
					}

					profits = new ArrayList<ProtocolData.Response_50040_ProfitItem>();
					Response_50040_ProfitItem pro;
					int taskLen1 = ndr.readInt();
					for (int i = 0; i < taskLen1; i++) {
						pro = ProtocolData.getInstance().new Response_50040_ProfitItem();
						ndr.recordBegin();
						pro.name = ndr.readString();
						pro.header = ndr.readString();
						pro.profit = ndr.readString();
						ndr.recordEnd();
						profits.add(i, pro);
					}

					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	/**
	 * Voucher list. maxId is read after the list, at the end of the record.
	 */
	public class Response_50037 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		/** 记录最大的id */
		public long maxId;
		/** 代金券列表 */
		public ArrayList<Response_50037_TicketItem> items;

		public Response_50037(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int length = ndr.readInt();
				if (length > 0) {
					ndr.recordBegin();
					items = new ArrayList<Response_50037_TicketItem>();
					int iLen = ndr.readInt();
					Response_50037_TicketItem item;
					for (int i = 0; i < iLen; i++) {
						item = ProtocolData.getInstance().new Response_50037_TicketItem();
						ndr.recordBegin();
						item.iD = ndr.readInt64();
						item.money = ndr.readString();
						item.name = ndr.readString();
						item.desc = ndr.readString();
						item.expireTime = ndr.readString();
						item.needCharge = ndr.readInt();
						item.extText = ndr.readString();
						item.endTime = ndr.readString();
						ndr.recordEnd();
						items.add(i, item);
					}

					maxId = ndr.readInt64();
					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	/**
	 * Account data after phone registration, read as one flat record with no nested lists.
	 */
	public class RegPhoneAccountResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		/** 自动登录账号 */
		public boolean isAutoAccount;
		/** 用户账号 */
		public String account;
		/** 用户id */
		public long userId;
		/** 用户昵称 */
		public String nickName;
		/** 用户性别 */
		public int sex;
		/** 账户金币余额 */
		public int money;
		/** 用户赠送金币余额 */
		public int giftMoney;
		/** 今天是否签到 */
		public boolean signIn;
		/** 用户头像路径 */
		public String userHeadImg;
		/** 充值链接 */
		public String payUrl;
		/** 会员等级 */
		public int vipLv;
		public int acc;
		/** 新评论条数 */
		public int unReadComment;
		/** 个人信息修改链接 */
		public String infoUrl;
		/** 用户邮箱地址 */
		public String eMail;
		/** 经验等级 */
		public int expLv;
		/** 手机号码 */
		public String phone;
		/** 经验等级图标 */
		public String expImg;
		/** 省份 */
		public String province;
		/** 城市 */
		public String city;
		/** 生日 */
		public String birthday;
		/** 是否显示私信 */
		public boolean showChat;
		/** 国家 */
		public String country;
		/** 新粉丝数量 */
		public int newFans;

		public RegPhoneAccountResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			// The wire order interleaves types, for example acc comes before isAutoAccount and
			// phone after expLv, so a reorder on either side breaks every later field. Each
			// readBool counts as true only when it returns 1.
			if (ndr.check() && ndr.readInt() > 0) {
				ndr.recordBegin();
				account = ndr.readString();
				userId = ndr.readInt64();
				nickName = ndr.readString();
				sex = ndr.readInt();
				money = ndr.readInt();
				giftMoney = ndr.readInt();
				signIn = ndr.readBool() == 1;
				userHeadImg = ndr.readString();
				payUrl = ndr.readString();
				vipLv = ndr.readInt();
				acc = ndr.readInt();
				isAutoAccount = ndr.readBool() == 1;
				unReadComment = ndr.readInt();
				infoUrl = ndr.readString();
				eMail = ndr.readString();
				expLv = ndr.readInt();
				phone = ndr.readString();
				expImg = ndr.readString();
				province = ndr.readString();
				city = ndr.readString();
				birthday = ndr.readString();
				showChat = ndr.readBool() == 1;
				country = ndr.readString();
				newFans = ndr.readInt();
				ndr.recordEnd();
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}

	}

	/**
	 * Usage log list; each PromoteUsedLogItem record holds type, desc, time, usedMoney.
	 */
	public class PromoteUsedLogResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public ArrayList<PromoteUsedLogItem> logs;

		public PromoteUsedLogResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int len = ndr.readInt();
				if (len > 0) {
					ndr.recordBegin();
					logs = new ArrayList<PromoteUsedLogItem>();
					PromoteUsedLogItem item;
					int itemLen = ndr.readInt();
					for (int i = 0; i < itemLen; i++) {
						item = ProtocolData.getInstance().new PromoteUsedLogItem();
						ndr.recordBegin();
						item.type = ndr.readInt();
						item.desc = ndr.readString();
						item.time = ndr.readString();
						item.usedMoney = ndr.readInt();
						ndr.recordEnd();
						logs.add(i, item);
					}
					ndr.recordEnd();
				}

			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	/**
	 * Hot word list of plain strings; each string sits in its own record, so one begin/end pair
	 * wraps every word.
	 */
	public class GetHotWordResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public ArrayList<String> items;

		public GetHotWordResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int len = ndr.readInt();
				if (len > 0) {
					ndr.recordBegin();
					items = new ArrayList<String>();
					String item;
					int itemLen = ndr.readInt();
					for (int i = 0; i < itemLen; i++) {
						ndr.recordBegin();
						item = ndr.readString();
						ndr.recordEnd();
						items.add(i, item);
					}
					ndr.recordEnd();
				}

			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	/**
	 * Phone check result: a result flag, true only for a readBool of 1, then msg.
	 */
	public class CheckNewUserPhoneResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public boolean result;
		public String msg;

		public CheckNewUserPhoneResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int len = ndr.readInt();
				if (len > 0) {
					ndr.recordBegin();
					result = ndr.readBool() == 1;
					msg = ndr.readString();
					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}

	}

	/**
	 * Promotion account detail with two friend lists of the same layout, then recharge tiers, then
	 * invitationAction. An empty list on the wire still yields an empty, non-null ArrayList when
	 * the outer count is positive.
	 */
	public class GetPromoteAccountResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		/** 当前奖励金币数目 */
		public String curMoney;
		/** 累计消费 */
		public String historyMoney;
		/** 已使用金额 */
		public String usedMoney;
		/** 一级用户 */
		public ArrayList<GetPromote_FriendItem> firstFriends;
		/** 二级用户 */
		public ArrayList<GetPromote_FriendItem> secondFriends;
		/** 好友充值 */
		public ArrayList<PromoteRechargeItem> recharges;
		/** 邀请码的动作 */
		public String invitationAction;

		public GetPromoteAccountResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int len = ndr.readInt();
				if (len > 0) {
					ndr.recordBegin();
					curMoney = ndr.readString();
					historyMoney = ndr.readString();
					usedMoney = ndr.readString();
					firstFriends = new ArrayList<GetPromote_FriendItem>();
					GetPromote_FriendItem f1;
					int f1Len = ndr.readInt();
					for (int i = 0; i < f1Len; i++) {
						f1 = ProtocolData.getInstance().new GetPromote_FriendItem();
						ndr.recordBegin();
						f1.nick = ndr.readString();
						f1.lastMoney = ndr.readString();
						f1.todayMoney = ndr.readString();
						f1.totalMoney = ndr.readString();
						ndr.recordEnd();
						firstFriends.add(i, f1);
					}
					secondFriends = new ArrayList<GetPromote_FriendItem>();
					GetPromote_FriendItem f2;
					int f2Len = ndr.readInt();
					for (int i = 0; i < f2Len; i++) {
						f2 = ProtocolData.getInstance().new GetPromote_FriendItem();
						ndr.recordBegin();
						f2.nick = ndr.readString();
						f2.lastMoney = ndr.readString();
						f2.todayMoney = ndr.readString();
						f2.totalMoney = ndr.readString();
						ndr.recordEnd();
						secondFriends.add(i, f2);
					}
					recharges = new ArrayList<PromoteRechargeItem>();
					PromoteRechargeItem recharge;
					int rLen = ndr.readInt();
					for (int i = 0; i < rLen; i++) {
						recharge = ProtocolData.getInstance().new PromoteRechargeItem();
						ndr.recordBegin();
						recharge.promoteMoney = ndr.readInt();
						recharge.targetMoney = ndr.readInt();
						ndr.recordEnd();
						recharges.add(i, recharge);
					}
					invitationAction = ndr.readString();
					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	/**
	 * Promotion summary: three money strings, then hasBindPhone and code.
	 */
	public class GetPromoteResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;

		/** 今日收益 */
		public String todayMoney;
		/** 昨日收益 */
		public String lastMoney;
		/** 累计收益 */
		public String totalMoney;
		/** 是否绑定手机 */
		public boolean hasBindPhone;
		/** 推广码 */
		public String code;

		public GetPromoteResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int len = ndr.readInt();
				if (len > 0) {
					ndr.recordBegin();
					todayMoney = ndr.readString();
					lastMoney = ndr.readString();
					totalMoney = ndr.readString();
					hasBindPhone = ndr.readBool() == 1;
					code = ndr.readString();
					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	/**
	 * Friend code response: isBindPhone then code.
	 */
	public class GetFriendCodeResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public boolean isBindPhone;
		public String code;

		public GetFriendCodeResponse(byte[] data) {
			super(data);

		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int len = ndr.readInt();
				if (len > 0) {
					ndr.recordBegin();
					isBindPhone = ndr.readBool() == 1;
					code = ndr.readString();
					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}

	}

	/**
	 * Response holding one url string, set only when the outer count is positive.
	 */
	public class GetDuibaAutoLoginResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public String url;

		public GetDuibaAutoLoginResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int len = ndr.readInt();
				if (len > 0) {
					ndr.recordBegin();
					url = ndr.readString();
					ndr.recordEnd();
				}
			}
			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

	/**
	 * Status-only response; the outer record holds no fields that are read.
	 */
	public class ExtGetUserInfoResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public ExtGetUserInfoResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader nr = new NetReader(data);
			if (nr.check()) {
				int len = nr.readInt();
				if (len > 0) {
					nr.recordBegin();

					nr.recordEnd();
				}
			}
			this.resultState = nr.getResult();
			this.errMsg = nr.getErrorMsg();
		}

	}

	/**
	 * Status-only response with the same shape as ExtGetUserInfoResponse.
	 */
	public class GetCountryDataResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public GetCountryDataResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader nr = new NetReader(data);
			if (nr.check()) {
				int len = nr.readInt();
				if (len > 0) {
					nr.recordBegin();
					nr.recordEnd();
				}
			}
			this.resultState = nr.getResult();
			this.errMsg = nr.getErrorMsg();
		}
	}

	/**
	 * Push settings: an hour value and a list of PushItem id/ver pairs.
	 */
	public class GetPushCfgResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public int hour;
		public ArrayList<PushItem> items;

		public GetPushCfgResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader nr = new NetReader(data);
			if (nr.check()) {
				int len = nr.readInt();
				if (len > 0) {
					nr.recordBegin();
					hour = nr.readInt();
					items = new ArrayList<ProtocolData.PushItem>();
					PushItem item;
					int iLen = nr.readInt();
					for (int i = 0; i < iLen; i++) {
						item = ProtocolData.getInstance().new PushItem();
						nr.recordBegin();
						item.id = nr.readInt();
						item.ver = nr.readInt();
						nr.recordEnd();
						items.add(i, item);
					}
					nr.recordEnd();
				}
			}
			this.resultState = nr.getResult();
			this.errMsg = nr.getErrorMsg();
		}
	}

	/**
	 * Push message read as iD (64-bit), title, url, content and timeInterval.
	 */
	public class PushMessageResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public long iD;
		public String title;
		public String url;
		public String content;
		public int timeInterval;

		public PushMessageResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader nr = new NetReader(data);
			if (nr.check()) {
				int len = nr.readInt();
				if (len > 0) {
					nr.recordBegin();
					iD = nr.readInt64();
					title = nr.readString();
					url = nr.readString();
					content = nr.readString();
					timeInterval = nr.readInt();
					nr.recordEnd();
				}
			}
			this.resultState = nr.getResult();
			this.errMsg = nr.getErrorMsg();
		}
	}

	/**
	 * User list read as userId (64-bit), nick and headUrl per record.
	 */
	public class GetBanUserListResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		/** 用户列表 */
		public ArrayList<UserBasicInfo> userList;

		public GetBanUserListResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader ndr = new NetReader(data);
			if (ndr.check()) {
				int length = ndr.readInt();
				if (length > 0) {
					ndr.recordBegin();
					userList = new ArrayList<UserBasicInfo>();
					int userNum = ndr.readInt();
					UserBasicInfo userInfo = null;
					for (int i = 0; i < userNum; i++) {
						userInfo = ProtocolData.getInstance().new UserBasicInfo();
						ndr.recordBegin();
						userInfo.userId = ndr.readInt64();
						userInfo.nick = ndr.readString();
						userInfo.headUrl = ndr.readString();
						ndr.recordEnd();
						userList.add(i, userInfo);
					}
					ndr.recordEnd();
				}
			}

			this.resultState = ndr.getResult();
			this.errMsg = ndr.getErrorMsg();
		}
	}

		/**
		 * Book entry of Response_1015.items. It is declared Serializable as an inner class, so
		 * serializing it also pulls in the enclosing ProtocolData.
		 */
		public class BookPair implements Serializable {

			private static final long serialVersionUID = 1L;

			public long bookId; // 书籍编号

			public String imgUrl; // 图片地址

			public String bookName; // 书籍名称

			public String url; // 链接地址
		}

		/**
		 * Status entry of Response_1014, read as bookID then status.
		 */
		public class BookPushInfo {

			public String bookID; // 书籍编号

			public int status; // 状态
		}

	/**
	 * Chapter entry of GetChaptersResponse. The parser reads id, name, license, url, coin, itemid,
	 * coin_original, buymessagevalue, voice_url, voice_length, volumeallindex, isLock, which is
	 * not the declaration order.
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
		public int isLock; // 套系是否上锁
		public String voice_url;
		public int voice_length;
	}

		/**
		 * Update entry of Response_1013. All eight fields are strings, read in declared order.
		 */
		public class PandaChapterInfo {

			public String bookID; // 书籍编号

			public String lastChapterID; // 最新章节编号

			public String lastChapterName; // 最新章节名称

			public String bookName; // 书籍名称

			public String href; // 链接

			public String isFull; // 完结标志

			public String lastUpdateTime; // 最后更新时间

			public String chapterNum; // 章节数目
		}

	/**
	 * Entry of Response_1012.pandaRootInfoList. The wire order is iD, imgSrc, href, title, name,
	 * actionHref, version, state, styleFont.
	 */
	public class PandaRootInfo {
		public String title;
		public String styleFont;
		public int iD;
		public String name;
		public String imgSrc;
		public String href;
		public String version;
		public String actionHref;
		public int state;

	}

	/**
	 * Entry of Response_1012.pandaAdvInfoList. The wire order is imgSrc, beginTime, endTime,
	 * duration, href, id, isFllScreen, gdsId, showTimes.
	 */
	public class PandaAdvInfo {
		public long id;
		public String gdsId;
		public String imgSrc;
		public String href;
		public int duration;
		public int showTimes;
		public String beginTime;
		public String endTime;
		public int isFllScreen;
	}
	/**
	 * Skin settings: skinId, then ten strings in the declared field order.
	 */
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
			if (netReader.check()) {
				int ndRsultNum = netReader.readInt();
				if (ndRsultNum > 0) {
					netReader.recordBegin();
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
			this.resultState = netReader.getResult();
			this.errMsg = netReader.getErrorMsg();
		}
	}

	/**
	 * Sign-in page data. It is one long record with six count-prefixed lists mixed among scalar
	 * fields, so each block must be read at its exact position.
	 */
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
					// Sign records come first, each holding date, stat, weekDayNum, currentDay,
					// type and canLottery; the two booleans are true only for a readBool of 1.
					netReader.recordBegin();
					{
						signItems = new ArrayList<Response_40046_SignItem>();
						int signItemNum = netReader.readInt();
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
					// The scalar block after the first three lists. rank is read with readFloat,
					// and the remaining values are ints or strings as declared.
					moreLink = netReader.readString();
					getGiftNum = netReader.readInt();
					todayGiftNum = netReader.readInt();
					canBackChance = netReader.readInt();
					signCount = netReader.readInt();
					weekTotalCoin = netReader.readInt();
					rank = netReader.readFloat();
					advTitle = netReader.readString();
					advLink = netReader.readString();
					isSigned = netReader.readBool() == 1 ? true : false;
					descript = netReader.readString();
					achievementLink = netReader.readString();
					backCanGetExp = netReader.readInt();
					backCanGetGift = netReader.readInt();
					flowWx = netReader.readString();
					backRule = netReader.readString();
					notSignCount = netReader.readInt();
					{
						lotteryItems = new ArrayList<Response_40046_LotteryItem>();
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
					// Both the book list and the subject list are read whatever todayRecommendType
					// says, because the packet always carries both counts; the type only tells
					// callers which list to show.
					todayRecommendType = netReader.readInt();
					{
						todayRecommend_Books = new ArrayList<Response_40046_BookItem>();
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

	/**
	 * Lottery panel: prize list, then the canLottery and lotteryed flags, then awardLog.
	 */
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

	/**
	 * Prize result with an optional book. bookInfo stays null unless the book count is positive,
	 * and then exactly one book record is read.
	 */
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
					int bookNum = netReader.readInt();
					if(bookNum > 0){
						bookInfo = ProtocolData.getInstance().new Response_8002_Book();
						netReader.recordBegin();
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

	/**
	 * Status-only response; the outer record is entered and left unread.
	 */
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
					netReader.recordEnd();
				}
			}
			this.resultState = netReader.getResult();
			this.errMsg = netReader.getErrorMsg();
		}
	}

	/**
	 * Word list; each word sits in its own record, so one begin/end pair wraps every string.
	 */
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

	/**
	 * Book list using the nine-field Response_8002_Book record.
	 */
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

	/**
	 * Reward ranking page: seven strings, the item list, then recordCount after the list.
	 */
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
					recordCount = netReader.readInt();
					netReader.recordEnd();
				}
			}
			this.resultState = netReader.getResult();
			this.errMsg = netReader.getErrorMsg();
		}
	}

	/**
	 * Gift ranking page: two strings, items with giftImg, then recordCount.
	 */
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

	/**
	 * Ranking page with the same header strings as Response_40063 but items in Response_40065_Item
	 * layout.
	 */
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

	/**
	 * Game list, named cpGameMap but stored as an ArrayList in wire order; gameId is a 64-bit
	 * value.
	 */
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

	/**
	 * VIP page: header fields, the price list, an optional recharge-way block, then privileges.
	 */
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
					isVip = (netReader.readBool() == 1) ? true : false;
					subTitle = netReader.readString();
					//money items
					listMoney = new ArrayList<MoneyItem>();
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
							item.codes = new ArrayList<Integer>();
							int codescount = netReader.readInt();
							for (int j = 0; j < codescount; j++) {
								// Codes are bare ints with no per-code record, unlike the
								// surrounding list entries.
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
	 * Send result: ts as a string and ts2 as a 64-bit value.
	 */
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
					ts2 = netReader.readInt64();
					netReader.recordEnd();
				}
			}
			this.resultState = netReader.getResult();
			this.errMsg = netReader.getErrorMsg();
		}
	}
	
	/**
	 * Response whose isShow and PacketData fields are filled by the factory parser.
	 */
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
			// ProtocolData.this.getParser names the enclosing instance explicitly, which is the
			// same method the unqualified calls in other responses use. This method itself sets
			// neither resultState nor errMsg.
			ProtocolData.this.getParser(Response_40075.class).parse(netReader, this);
		}
	}
    // Class End 40029
    // *****************************************************************

    public class GuessYouLikeResponse extends BaseNdData {

        /**
         * The protocol block above matches the read sequence below, eight values per book.
         */
        private static final long serialVersionUID = 1L;

        public ArrayList<GuessBookInfo> books;

        public GuessYouLikeResponse(byte[] netBuffer) {
            super(netBuffer);
        }
        /*
        //****************************************************************
        protocol:40029
		    {
		        int:BookInfoArrayCount
		        {
		            int:binaryRecordSize;
		            uint64:bookid;          //存在图书ID
		            string:bookName;        //存在图书名称
		            string:authorName;	    //存在作者名称
		            string:imgUrl;			//存在图书图片地址
		            string:introduce;          //图书简介
		            string:readOnlinehref;   //立即阅读地址
		    		string:resTypeCaption;  //%s并列分类 1阅读 %s并列分类 2已完本 %s并列分类 -1其他
		    		int:sameAuthor;  //0非同作者 1同作者
		        }

		    }
	    */
        @Override
        void parseData(byte[] netBuffer) {
            NetReader reader = new NetReader(netBuffer);
            if (reader.check()) {
                // A positive value means the payload record follows; otherwise books stays null
                // and only the result fields are copied.
                int state = reader.readInt();//读取服务器的执行结果
                if (state > 0) {

                    reader.recordBegin();

                    int countnum = reader.readInt();
                    this.books = new ArrayList<GuessBookInfo>();
                    for (int j = 0; j < countnum; j++) {
                        GuessBookInfo bookItemInfo = ProtocolData.getInstance().new GuessBookInfo();
                        reader.recordBegin();
                        bookItemInfo.bookId = reader.readInt64();
                        bookItemInfo.bookName = reader.readString();
                        bookItemInfo.authorName = reader.readString();
                        bookItemInfo.imgUrl = reader.readString();
                        bookItemInfo.introduce = reader.readString();
                        bookItemInfo.readOnlineHref = reader.readString();
                        bookItemInfo.restypecaption = reader.readString();
                        bookItemInfo.sameAuthor = reader.readInt();
                        reader.recordEnd();

                        books.add(j, bookItemInfo);
                    }

                    reader.recordEnd();
                }
            }
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
        // class end 40029
        // ****************************************************************************************
    }

    /**
     * Portal page response. As a SuperByteNdData it first reads actionID, applicationID and
     * nextUpdateTimeSpan, then its own fields.
     */
    public class Response_4000 extends SuperByteNdData {

        private static final long serialVersionUID = 1L;
        public String title;                //标题
        public int focusTabID;                //当前定焦的顶部栏目
        public String frameName;                //框体名称
        public ArrayList<PortalForm> formList;    //图书 首页数据
        public String focusFormName;            //当前定焦板块名称

        public Response_4000(byte[] netBuffer) {
            super(netBuffer);
        }

        @Override
        void parseData(byte[] netBuffer) {
            NetReader reader = new NetReader(netBuffer);
            if (reader.check()) {
                int state = reader.readInt();//读取服务器的执行结果
                if (state > 0) {

                    reader.recordBegin();

                    this.actionID = reader.readString();
                    this.applicationID = reader.readString();
                    this.nextUpdateTimeSpan = reader.readInt();
                    this.title = reader.readString();

                    this.focusTabID = reader.readInt();
                    this.frameName = reader.readString();
                    // The array parser consumes the whole form list; focusFormName is read right
                    // after it, so the parser must stop exactly at the list's end.
                    this.formList = getArrayParser(PortalForm.class).parse(reader);
                    this.focusFormName = reader.readString();

                    reader.recordEnd();
                }
            }
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();

        }

    }

    //*****************************************************************************

    public class Response_40017 extends BaseNdData
    {
        /**
         * Reward log page: an optional page block, then the RewardLog list.
         */
        private static final long serialVersionUID = 1L;
        public BaseNdData.Pagination pageinfo;
        public ArrayList<RewardLog> content;
        public Response_40017(byte[] netBuffer) {
            super(netBuffer);
        }

        @Override
        void parseData(byte[] netBuffer) {
            NetReader reader = new NetReader(netBuffer);
            if (reader.check()) {
                int state = reader.readInt();//读取服务器的执行结果
                if (state > 0) {

                    reader.recordBegin();

                    // Optional page block; pageinfo stays null when the flag is 0, yet the list
                    // count that follows is always read.
                    int pagestate = reader.readInt();
                    if(pagestate>0) {
                        pageinfo = new BaseNdData.Pagination();
                        reader.recordBegin();
                        pageinfo.pageIndex = reader.readInt();
                        pageinfo.pageNum = reader.readInt();
                        pageinfo.pageSize = reader.readInt();
                        pageinfo.recordNum = reader.readInt();
                        reader.recordEnd();
                    }

                    content = new ArrayList<RewardLog>();
                    int contentCount = reader.readInt();
                    for(int i = 0;i<contentCount;i++)
                    {
                        RewardLog rewardItem = ProtocolData.getInstance().new RewardLog();
                        reader.recordBegin();
                        rewardItem.resName=reader.readString();
                        rewardItem.rewardNum = reader.readString();
                        rewardItem.resImg = reader.readString();
                        rewardItem.addTime = reader.readString();
                        rewardItem.actionUrl = reader.readString();
                        rewardItem.authorName = reader.readString();
                        reader.recordEnd();
                        content.add(i,rewardItem);
                    }

                    reader.recordEnd();
                }
            }

            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();

        }

    }

    /**
     * Month ticket log page with the same layout as Response_40017 but MonthTicket rows.
     */
    public class Response_40016 extends BaseNdData
    {
        private static final long serialVersionUID = 1L;
        public BaseNdData.Pagination pageinfo;
        public ArrayList<MonthTicket> content;
        public Response_40016(byte[] netBuffer) {
            super(netBuffer);
        }

        @Override
        void parseData(byte[] netBuffer) {
            NetReader reader = new NetReader(netBuffer);
            if (reader.check()) {
                int state = reader.readInt();//读取服务器的执行结果
                if (state > 0) {

                    reader.recordBegin();

                    int pagestate = reader.readInt();
                    if(pagestate>0) {
                        pageinfo = new BaseNdData.Pagination();
                        reader.recordBegin();
                        pageinfo.pageIndex = reader.readInt();
                        pageinfo.pageNum = reader.readInt();
                        pageinfo.pageSize = reader.readInt();
                        pageinfo.recordNum = reader.readInt();
                        reader.recordEnd();
                    }

                    content = new ArrayList<MonthTicket>();
                    int contentCount = reader.readInt();
                    for(int i = 0;i<contentCount;i++)
                    {
                        MonthTicket monthTicket = ProtocolData.getInstance().new MonthTicket();
                        reader.recordBegin();
                        monthTicket.resName=reader.readString();
                        monthTicket.ticketCount = reader.readString();
                        monthTicket.resImg = reader.readString();
                        monthTicket.addTime = reader.readString();
                        monthTicket.actionUrl = reader.readString();
                        monthTicket.authorName = reader.readString();
                        reader.recordEnd();
                        content.add(i,monthTicket);
                    }

                    reader.recordEnd();
                }
            }

            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();

        }

    }

    /**
     * Popup text response: title, url, content and footer in that order.
     */
    public class Response_40015 extends BaseNdData
    {
        private static final long serialVersionUID = 1L;
        public String title;
        public String url;
        public String content;
        public String footer;
        public Response_40015(byte[] netBuffer) {
            super(netBuffer);
        }

        /*
        >0: 为正常, 成功并返回成功ID
        <0:	为异常,其相反数为数据包日志ID
        string:title;     //弹出的标题
        string:url;       //背景地址
        string:content;   //弹出的文字
        string:footer;    //底部按钮文字
	    */
        @Override
        void parseData(byte[] netBuffer) {
            NetReader reader = new NetReader(netBuffer);
            if (reader.check()) {
                int state = reader.readInt();//读取服务器的执行结果
                if (state > 0) {

                    reader.recordBegin();

                    this.title = reader.readString();
                    this.url = reader.readString();
                    this.content = reader.readString();
                    this.footer = reader.readString();

                    reader.recordEnd();
                }
            }

            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();

        }

    }

    /**
     * Month ticket panel; the ticket amount list ticketCfgs sits between nextTicketCoin and
     * superMsg.
     */
    public class Response_40013 extends BaseNdData
    {
        private static final long serialVersionUID = 1L;
        public String nickName;
        public String uImg;
        public int ticket;
        public String ticketHelpUrl;
        public String rewardAction;
        public String bookName;
        public String authorName;
        public int ticketMonth;
        public int ticketDay;
        public int caughtup;
        public int nextTicketCoin;
        public ArrayList<Integer> ticketCfgs;
        public String superMsg;
        public Response_40013(byte[] netBuffer) {
            super(netBuffer);
        }

        /*
         //服务器返回的执行结果,>0 为正常，成功并返回成功ID
	     //<0 为异常,其相反数为数据包日志ID。

	     string:nickName;                    //用户昵称
		 string:uImg;                        //用户头像
		 int:ticket;                        //月票数
		 string:ticketHelpUrl;              //月票规则链接
		 string:rewardAction;				//打赏URL
		 string:bookName;                   //书名
		 string:authorName;                 //作者
		 int:ticketMonth;
		 int:ticketDay;

		 int:caughtup;                  //0 尚未追平作者  1 已追平作者
		 int:nextTicketCoin;            //距下一张月票所需要的金额
		 int intArray:ticketCfgs;       //累计结账默认金额成员数,默认金额
		 string:superMsg;               //分享微博模板

	    */
        @Override
        void parseData(byte[] netBuffer) {
            NetReader reader = new NetReader(netBuffer);
            if (reader.check()) {
                int state = reader.readInt();//读取服务器的执行结果
                if (state > 0) {

                    reader.recordBegin();

                    this.nickName = reader.readString();
                    this.uImg = reader.readString();
                    this.ticket = reader.readInt();
                    this.ticketHelpUrl = reader.readString();
                    this.rewardAction = reader.readString();
                    this.bookName = reader.readString();
                    this.authorName = reader.readString();
                    this.ticketMonth = reader.readInt();
                    this.ticketDay = reader.readInt();
                    this.caughtup = reader.readInt();
                    this.nextTicketCoin = reader.readInt();

                    this.ticketCfgs = new ArrayList<Integer>();
                    // The amounts are bare ints after a count, with no per-value record, so each
                    // loop pass consumes exactly one int.
                    int ticketCfgsNum = reader.readInt();
                    int data;
                    for (int i = 0; i < ticketCfgsNum; i++)
                    {
                        data = reader.readInt();
                        ticketCfgs.add(i, data);
                    }


                    this.superMsg = reader.readString();

                    reader.recordEnd();
                }
            }

            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }

    }

    /**
     * Reward panel: user fields, a count-prefixed list of reward/ticket pairs, then superMsg.
     */
    public class Response_40010 extends BaseNdData {
        private static final long serialVersionUID = 1L;

        public String nickName;
        public String uImg;
        public int coin;
        public String payUrl;
        public String bookName;
        public ArrayList<RewardItem> rewards;
        public String superMsg;

        public Response_40010(byte[] netBuffer) {
            super(netBuffer);
        }

        /*
        //服务器返回的执行结果,>0 为正常，成功并返回成功ID
	    //<0 为异常,其相反数为数据包日志ID。

	    string:nickName;                 //用户昵称
		string:uImg;					 //用户头像
		int:coin;						 //奖励金额
		string:payUrl;                   //充值URL
		string:bookName;                 //
		RewardRecord structure:rewards;
		{
		    int:reward;                  //奖励金额
		    int:ticket;					 //赠送的月票
		}
		*/
        @Override
        void parseData(byte[] netBuffer) {
            NetReader reader = new NetReader(netBuffer);
            if (reader.check()) {
                int state = reader.readInt();//读取服务器的执行结果
                if (state > 0) {

                    reader.recordBegin();

                    this.nickName = reader.readString();
                    this.uImg = reader.readString();
                    this.coin = reader.readInt();
                    this.payUrl = reader.readString();
                    this.bookName = reader.readString();

                    this.rewards = new ArrayList<RewardItem>();
                    int rewardNum = reader.readInt();
                    RewardItem rewardItem;
                    for (int i = 0; i < rewardNum; i++) {
                        rewardItem = ProtocolData.getInstance().new RewardItem();
                        reader.recordBegin();
                        rewardItem.reward = reader.readInt();
                        rewardItem.ticket = reader.readInt();
                        reader.recordEnd();
                        this.rewards.add(i, rewardItem);
                    }

                    this.superMsg = reader.readString();

                    reader.recordEnd();
                }
            }

            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }

        // class end 40010
        // ****************************************************************************************
    }

    /**
     * Hot word response; each HotWordItem sits in its own record.
     */
    public class Response_40027 extends BaseNdData {

        private static final long serialVersionUID = 1L;

        public ArrayList<HotWordItem> hotWords;

        public Response_40027(byte[] netBuffer) {
            super(netBuffer);
        }
        /*
        //****************************************************************
        protocol:40027
        {
		    int:HotWordArrayCount;
		    {
			string:hotWordItem;
		    }
		}
	    */
        @Override
        void parseData(byte[] netBuffer) {
            NetReader reader = new NetReader(netBuffer);
            if (reader.check()) {
                int state = reader.readInt();//读取服务器的执行结果
                if (state > 0) {
                    reader.recordBegin();

                    int countnum = reader.readInt();
                    this.hotWords = new ArrayList<HotWordItem>();
                    for (int j = 0; j < countnum; j++) {
                        HotWordItem hotWordItem = ProtocolData.getInstance().new HotWordItem();
                        reader.recordBegin();
                        hotWordItem.item = reader.readString();
                        reader.recordEnd();

                        hotWords.add(j, hotWordItem);
                    }

                    reader.recordEnd();
                }
            }
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
        // class end 40027
        // ****************************************************************************************
    }

    /**
     * Book list page: books, three action strings, unReadNum, ads and the firstShare flag, in that
     * order.
     */
    public class Response_40026 extends BaseNdData {

        private static final long serialVersionUID = 1L;
        public ArrayList<Response_40026_BookInfo> books;
        public String rewardAction;
        public String giftAction;
        public String commentAction;
        public int unReadNum;
        public ArrayList<Response_40026_AdInfo> ads;
        public boolean firstShare;
        public Response_40026(byte[] netBuffer) {
            super(netBuffer);
        }
        /*
        //****************************************************************
        protocol:40026

	 	36	Books		BookArray		ArrInfo	Books of the booklist
		37	Reward		String			(0~255)	Hyper-link of player to give the reward to the author
		38	Gift		String			(0~255)	Hyper-link of player to give the gift to the author
		39	Comment		String			(0~255)	Hyper-link to reply
		40	UnReadNum	Integer			[0,∞)	The count of user's unread message.
		41	Ads			AdInfoArray		ArrInfo	The detail of a ad
		42	firstShare	Integer

		BookArray //用户图书列表数据 */
        @Override
        void parseData(byte[] netBuffer) {
            NetReader reader = new NetReader(netBuffer);
            if(reader.check())
            {
                int state = reader.readInt();
                if(state > 0)
                {
                    reader.recordBegin();

                    this.books = new ArrayList<Response_40026_BookInfo>();
                    int countnum = reader.readInt();
                    for(int j=0;j < countnum;j++)
                    {
                        Response_40026_BookInfo bookItemInfo = ProtocolData.getInstance().new Response_40026_BookInfo();
                        reader.recordBegin();
                        bookItemInfo.bookId = reader.readInt64();
                        bookItemInfo.bookName = reader.readString();
                        bookItemInfo.authorName = reader.readString();
                        bookItemInfo.imgUrl = reader.readString();
                        bookItemInfo.introduce = reader.readString();
                        bookItemInfo.readOnlineHref = reader.readString();
                        bookItemInfo.restypecaption = reader.readString();
                        bookItemInfo.sameAuthor = reader.readInt();
                        bookItemInfo.extMsg = reader.readString();
                        reader.recordEnd();

                        this.books.add(j, bookItemInfo);
                    }

                    rewardAction = reader.readString();
                    giftAction = reader.readString();
                    commentAction = reader.readString();
                    unReadNum = reader.readInt();

                    this.ads = new ArrayList<Response_40026_AdInfo>();
                    // countnum is reused for the ad list; the second readInt replaces the book
                    // count, which is no longer needed.
                    countnum = reader.readInt();
                    for(int j=0;j < countnum;j++)
                    {
                        Response_40026_AdInfo adInfo = ProtocolData.getInstance().new Response_40026_AdInfo();
                        reader.recordBegin();
                        adInfo.imgUrl = reader.readString();
                        adInfo.jumpUrl = reader.readString();
                        adInfo.gdsId = reader.readString();
                        adInfo.gdsType = reader.readInt();
                        adInfo.gdsRefresh = reader.readInt();
                        reader.recordEnd();

                        this.ads.add(j, adInfo);
                    }

                    firstShare = (reader.readBool() == 1);

                    reader.recordEnd();
                }

            }
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
        // class end 40026
        // ****************************************************************************************
    }

    /**
     * Purchase result: type and msg, an optional book block, then downloadUrl and newCoin.
     */
    public class Response_40032 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public Response_40032_Book bookInfo;
        public int type;
        public String downloadUrl;
        public String msg;
        public int newCoin;

        //----------------------------------------------------------------------------------------------------
        public Response_40032(byte[] netBuffer) {
            super(netBuffer);
        }

        //----------------------------------------------------------------------------------------------------
        @Override
        void parseData(byte[] netBuffer) {
            NetReader reader = new NetReader(netBuffer);
            if(reader.check())
            {
                int state = reader.readInt();
                if(state > 0)
                {
                    reader.recordBegin();

                    type = reader.readInt();
                    msg = reader.readString();

                    // The book block is optional. When stateBook is 0 no record is entered,
                    // bookInfo stays null, and downloadUrl is read next.
                    int stateBook =  reader.readInt();
                    if(stateBook > 0)
                    {
                        bookInfo =  ProtocolData.getInstance().new Response_40032_Book();
                        reader.recordBegin();
                        bookInfo.bookId = reader.readInt64();
                        bookInfo.bookName = reader.readString();
                        bookInfo.authorName = reader.readString();
                        bookInfo.imgUrl = reader.readString();
                        bookInfo.introduce = reader.readString();
                        bookInfo.readOnlineHref = reader.readString();
                        bookInfo.lastUpdateTime = reader.readString();
                        bookInfo.chapterNum = reader.readInt();

                        reader.recordEnd();
                    }

                    downloadUrl = reader.readString();
                    newCoin = reader.readInt();

                    reader.recordEnd();
                }
            }

            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();

        }
    }

    /**
     * Friends page: optional page block, then the friend list.
     */
    public class Response_40022 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public BaseNdData.Pagination pageinfo;
        public ArrayList<FriendInfo> frients;

        public Response_40022(byte[] netBuffer) {
            super(netBuffer);
        }

        @Override
        void parseData(byte[] netBuffer) {
            NetReader reader = new NetReader(netBuffer);
            if(reader.check())
            {
                int state = reader.readInt();
                if(state > 0)
                {
                    reader.recordBegin();
                    // The variable state is reused three times: payload flag, page-block flag,
                    // then friend count.
                    state = reader.readInt();
                    if(state > 0) {
                        pageinfo = new BaseNdData.Pagination();
                        reader.recordBegin();
                        pageinfo.pageIndex = reader.readInt();
                        pageinfo.pageNum = reader.readInt();
                        pageinfo.pageSize = reader.readInt();
                        pageinfo.recordNum = reader.readInt();
                        reader.recordEnd();
                    }
                    frients = new ArrayList<FriendInfo>();
                    state = reader.readInt();
                    for(int j=0;j<state;j++)
                    {
                        FriendInfo info = ProtocolData.getInstance().new FriendInfo();
                        reader.recordBegin();
                        info.nickName = reader.readString();
                        info.img = reader.readString();
                        info.actionUrl = reader.readString();
                        info.vIPImg = reader.readString();
                        info.isNewFans = (reader.readBool()==1);
                        info.sex = reader.readInt();
                        info.isVip = reader.readInt();
                        reader.recordEnd();
                        frients.add(j,info);
                    }
                    reader.recordEnd();
                }
            }

            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();

        }

        // class end 40022
        // ****************************************************************************************
    }

    /**
     * Gift ranking page; each user record nests its own gifts list before rank.
     */
    public class Response_40021 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public ArrayList<GiftUserItem> items;
        public int recordCount;
        public String tabButtonCaption;
        public String tabButtonAction;
        public Response_40021(byte[] netBuffer) {
            super(netBuffer);
        }

        @Override
        void parseData(byte[] netBuffer) {
            NetReader reader = new NetReader(netBuffer);
            if(reader.check())
            {
                // This local resultState shadows the inherited field only inside this block; the
                // assignment after the block sets the field.
                int resultState = reader.readInt();
                if(resultState > 0) {
                    reader.recordBegin();

                    items = new ArrayList<GiftUserItem>();
                    int giftNum = reader.readInt();
                    for(int i=0;i<giftNum;i++)
                    {
                        GiftUserItem giftUserItem = ProtocolData.getInstance().new GiftUserItem();
                        reader.recordBegin();
                        giftUserItem.headImg = reader.readString();
                        giftUserItem.name = reader.readString();

                        giftUserItem.gifts = new ArrayList<UserGiftInfo>();
                        int gifgts = reader.readInt();
                        for(int j = 0;j<gifgts;j++)
                        {
                            UserGiftInfo userGiftInfo = ProtocolData.getInstance().new UserGiftInfo();
                            reader.recordBegin();
                            userGiftInfo.img = reader.readString();
                            userGiftInfo.num = reader.readInt();
                            reader.recordEnd();
                            giftUserItem.gifts.add(j,userGiftInfo);
                        }

                        giftUserItem.rank = reader.readInt();
                        giftUserItem.levelImgUrl = reader.readString();
                        giftUserItem.userNameHref = reader.readString();
                        giftUserItem.isVip = reader.readInt();

                        reader.recordEnd();

                        items.add(i, giftUserItem);
                    }

                    recordCount = reader.readInt();

                    tabButtonCaption = reader.readString();
                    tabButtonAction = reader.readString();

                    reader.recordEnd();
                }
            }
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();

        }
    }
    /**
     * Banner list; this local resultState also stays inside the check block, and the field is set
     * after it.
     */
    public class Response_40025 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public ArrayList<Response_40025_Item> items;
        public Response_40025(byte[] netBuffer) {
            super(netBuffer);
        }
        @Override
        void parseData(byte[] netBuffer) {
            NetReader reader = new NetReader(netBuffer);
            if(reader.check())
            {
                int resultState = reader.readInt();
                if(resultState > 0) {
                    reader.recordBegin();

                    items = new ArrayList<Response_40025_Item>();
                    int giftNum = reader.readInt();
                    for(int i=0;i<giftNum;i++)
                    {
                        Response_40025_Item response_40025_item = ProtocolData.getInstance().new Response_40025_Item();
                        reader.recordBegin();
                        response_40025_item.id = reader.readInt();
                        response_40025_item.imgUrl = reader.readString();
                        response_40025_item.linkUrl = reader.readString();
                        response_40025_item.title = reader.readString();
                        reader.recordEnd();
                        items.add(i, response_40025_item);
                    }
                    reader.recordEnd();
                }
            }
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
    }

    /**
     * Popup list response. After the three SuperByteNdData header fields, it reads count-prefixed
     * PopInfo entries.
     */
    public class Response_40034 extends SuperByteNdData {
        private static final long serialVersionUID = 1L;
        public ArrayList<PopInfo> popInfoList;

        public Response_40034(byte[] netBuffer) {
            super(netBuffer);
        }

        @Override
        void parseData(byte[] netBuffer) {
            NetReader reader = new NetReader(netBuffer);
            if(reader.check())
            {
                int state = reader.readInt();
                if(state > 0)
                {
                    reader.recordBegin();
                    this.actionID = reader.readString();
                    this.applicationID = reader.readString();
                    this.nextUpdateTimeSpan = reader.readInt();

                    this.popInfoList = new ArrayList<PopInfo>();
                    int countnum = reader.readInt();
                    for(int j=0;j < countnum;j++)
                    {
                        PopInfo popinfo = ProtocolData.getInstance().new PopInfo();
                        reader.recordBegin();
                        popinfo.id = reader.readInt64();
                        popinfo.imgSrc = reader.readString();
                        popinfo.beginTime = reader.readString();
                        popinfo.endTime = reader.readString();
                        popinfo.href = reader.readString();
                        popinfo.type = reader.readInt();
                        reader.recordEnd();

                        this.popInfoList.add(j, popinfo);
                    }
                    reader.recordEnd();
                }
            }
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
    }

    /**
     * Gift panel filled entirely by the factory parser, including its two lists of item types.
     */
    public class Response_40018 extends BaseNdData
    {
        private static final long serialVersionUID = 1L;
        public ArrayList<BookGiftInfo> gifts;
        public ArrayList<RewardNoticeItem> rewardNoticeItems;
        public int sendGiftBase;
        public String noticeWord;
        public int coin;
        public int myRank;
        public int worshipToday;
        public ArrayList<HeroRank_40018> heroRanks;

        public Response_40018(byte[] netBuffer) {
            super(netBuffer);
        }

        // Parsed by the generic reflection-based parser.
        @Override
        void parseData(byte[] netBuffer) {
            // The reader is built inline; since the parser fills this object, every field here
            // comes only from that parser.
            getParser(Response_40018.class).parse(new NetReader(netBuffer), this);
        }

    }
	
	/**
	 * Portal page like Response_4000 that also reads a Style7 control list and isSortAsc after
	 * focusFormName.
	 */
	public class Response_9002 extends SuperByteNdData {
		private static final long serialVersionUID = 1L;
		public String title;//门户标题
		public String frameName;//框架缓存ID字符串/框架列表名称
		public String focusFormName;//焦点表格名称 当前所在表名称
		public int focusTabID;//焦点标签ID 0表示不使用
		public int isSortAsc;// 暂时用于客户端忽略
		public ArrayList<PortalForm> formList;//栏目列表
		public ArrayList<PortalItem_Style7> controls;//表格项
		
		public Response_9002(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader reader = new NetReader(data);
			if (reader.check()) {
				if (reader.readInt() > 0) {
					reader.recordBegin();
					actionID = reader.readString();
					applicationID = reader.readString();
					nextUpdateTimeSpan = reader.readInt();
					title = reader.readString();
					focusTabID = reader.readInt();
					frameName = reader.readString();
					formList = getArrayParser(PortalForm.class).parse(reader);
					focusFormName = reader.readString();
					// Second array parse on the same reader. isSortAsc is read only after both
					// lists, so each array parser must end exactly at its list's end.
					controls = getArrayParser(PortalItem_Style7.class).parse(reader);
					isSortAsc = reader.readInt();
					reader.recordEnd();
				}
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	
	/**
	 * Ticket response with a form list and an optional HeroItemList.
	 */
	public class Response_40006 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public int ticket;
		public String msg;
		public ArrayList<PortalForm> formList;
		public HeroItemList heroList; //分项排行榜
		
		public Response_40006(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader reader = new NetReader(data);
			if (reader.check()) {
				if (reader.readInt() > 0) {
					reader.recordBegin();
					ticket =reader.readInt();
					msg=reader.readString();
					formList = getArrayParser(PortalForm.class).parse(reader);
					// The hero block is optional. With 0 no record is entered and heroList stays
					// null, while formList is still set.
					if (reader.readInt() > 0) {
						heroList = getInstance().new HeroItemList();
						reader.recordBegin();
						heroList.formList = getArrayParser(PortalForm.class).parse(reader);
						reader.recordEnd();
					}
					reader.recordEnd();
				}
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	
	/**
	 * 书籍信息
	 * */
	public class BookBasicInfo extends BaseNdData {
		/**
		 * Book information read as one flat record; lastChapterId and nextChapterId are 64-bit
		 * values.
		 */
		private static final long serialVersionUID = 1L;

		public  long  bookId;//书籍ID
		public String  bookName;//书籍名称
		public String  authorName;//作者名称
		public String imgUrl;//书籍封面
		public String introduce;//书籍简介
		public int star;//评价星级
		public int readerNum;//阅读量
		public int focusNum;//收藏量
		public String updateChapter;//最新章节名称
		public String updatetime;//更新时间
		public int chapterNum;//章节数
		public long lastChapterId;//上一章
		public long nextChapterId;//下一章
		public String chapterName;//当前章节名称
		public String cName;//当前章节名
		public String site;//书籍归属
		public String downUrl_txt;//下载链接
		
		
		public BookBasicInfo(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader reader = new NetReader(data);
			if (reader.check()) {
				if(reader.readInt() > 0) {
					reader.recordBegin();
					bookId = reader.readInt64();
					bookName = reader.readString();
					authorName = reader.readString();
					imgUrl = reader.readString();
					introduce = reader.readString();
					star = reader.readInt();
					readerNum = reader.readInt();
					focusNum = reader.readInt();
					updateChapter = reader.readString();
					updatetime = reader.readString();
					chapterNum = reader.readInt();
					lastChapterId = reader.readInt64();
					nextChapterId = reader.readInt64();
					chapterName = reader.readString();
					cName = reader.readString();
					site = reader.readString();
					downUrl_txt = reader.readString();
					reader.recordEnd();
				 }
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	
	/**
	 * 精彩留言
	 * 协议编号30010
	 * */
	public class Response_30010 extends BaseNdData {
		/**
		 * Chapter comment page: an optional author comment, gift image records, selected comments,
		 * two counts and an optional VIP banner.
		 */
		private static final long serialVersionUID = 1L;

		public Response_30010_CommentItem  authorComment;			  	//作者留言
		public ArrayList<Response_30010_GiftImg> giftImgList;		//图
		public ArrayList<Response_30010_CommentItem>  selectedComment;			//精品评论
		public int chapterSupportNum;					//为章节加油的用户数
		public int chapterCommentCount;			//参与章节评论的用户数
		public Response_30010_Vip vip;
		
		
		public Response_30010(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader reader = new NetReader(data);
			if (reader.check()) {
				if(reader.readInt() > 0) {
					reader.recordBegin();
					if(reader.readInt() > 0){//作者留言
						authorComment = getInstance().new Response_30010_CommentItem();
						reader.recordBegin();
						authorComment.id = reader.readInt64();
						authorComment.name = reader.readString();
						authorComment.imgUrl = reader.readString();
						authorComment.date = reader.readString();
						authorComment.comment = reader.readString();
						authorComment.supportNum = reader.readInt();
						authorComment.giftMsg = reader.readString();
						authorComment.recommendWord = reader.readString();
						authorComment.reLinkWord = reader.readString();
						authorComment.reLink = reader.readString();
						reader.recordEnd();
					}
					// Each gift image record is entered and left without reading any field, so
					// giftImgList ends up with cc empty entries.
					int cc = reader.readInt();
					giftImgList = new ArrayList<Response_30010_GiftImg>();
					for(int i = 0; i < cc ; i++) {
						Response_30010_GiftImg giftImg = getInstance().new Response_30010_GiftImg();
						reader.recordBegin();
						
						
						reader.recordEnd();
						
						giftImgList.add(i, giftImg);
					}
					int ccc = reader.readInt();
					selectedComment = new ArrayList<Response_30010_CommentItem>();
					for(int m = 0; m < ccc ; m++) {//精品留言
						Response_30010_CommentItem selectCommentItem = getInstance().new Response_30010_CommentItem();
						reader.recordBegin();
						selectCommentItem.id = reader.readInt64();
						selectCommentItem.name = reader.readString();
						selectCommentItem.imgUrl = reader.readString();
						selectCommentItem.date = reader.readString();
						selectCommentItem.comment = reader.readString();
						selectCommentItem.supportNum = reader.readInt();
						selectCommentItem.giftMsg = reader.readString();
						selectCommentItem.recommendWord = reader.readString();
						selectCommentItem.reLinkWord = reader.readString();
						selectCommentItem.reLink = reader.readString();
						reader.recordEnd();
						selectedComment.add(m, selectCommentItem);
					}
					chapterSupportNum = reader.readInt();//为章节加油的用户数
					chapterCommentCount = reader.readInt();//参与章节评论的用户数
					// The VIP banner is optional; vip stays null when its count is 0.
					if (reader.readInt() > 0){
						vip = getInstance().new Response_30010_Vip();
						reader.recordBegin();
						vip.icon = reader.readString();
						vip.title = reader.readString();
						vip.url = reader.readString();
						reader.recordEnd();
					}
					reader.recordEnd();
				 }
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	
	/**
	 * Comment page with normalNum first, then two lists of the same Response_30010_CommentItem
	 * record.
	 */
	public class Response_30013 extends BaseNdData {
		public int normalNum;
		
		private static final long serialVersionUID = 1L;

		public ArrayList<Response_30010_CommentItem>  selected;			//精品评论
		public ArrayList<Response_30010_CommentItem>  normal;
		
		public Response_30013(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader reader = new NetReader(data);
			if (reader.check()) {
				if(reader.readInt() > 0) {
					reader.recordBegin();
					normalNum = reader.readInt();
					
					
					int ccc = reader.readInt();
					selected = new ArrayList<Response_30010_CommentItem>();
					for(int m = 0; m < ccc ; m++) {//精品留言
						Response_30010_CommentItem selectCommentItem = getInstance().new Response_30010_CommentItem();
						reader.recordBegin();
						selectCommentItem.id = reader.readInt64();
						selectCommentItem.name = reader.readString();
						selectCommentItem.imgUrl = reader.readString();
						selectCommentItem.date = reader.readString();
						selectCommentItem.comment = reader.readString();
						selectCommentItem.supportNum = reader.readInt();
						selectCommentItem.giftMsg = reader.readString();
						selectCommentItem.recommendWord = reader.readString();
						selectCommentItem.reLinkWord = reader.readString();
						selectCommentItem.reLink = reader.readString();
						reader.recordEnd();
						selected.add(m, selectCommentItem);
					}
					
					
					
					int ddd = reader.readInt();
					normal = new ArrayList<Response_30010_CommentItem>();
					for(int n = 0; n < ddd ; n++) {
						Response_30010_CommentItem normalItem = getInstance().new Response_30010_CommentItem();
						reader.recordBegin();
						normalItem.id = reader.readInt64();
						normalItem.name = reader.readString();
						normalItem.imgUrl = reader.readString();
						normalItem.date = reader.readString();
						normalItem.comment = reader.readString();
						normalItem.supportNum = reader.readInt();
						normalItem.giftMsg = reader.readString();
						normalItem.recommendWord = reader.readString();
						normalItem.reLinkWord = reader.readString();
						normalItem.reLink = reader.readString();
						reader.recordEnd();
						normal.add(n, normalItem);
					}
					
					reader.recordEnd();
				 }
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	
	/**
	 * Response holding only newNum.
	 */
	public class Response_30014 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public int newNum;
		
		public Response_30014(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader reader = new NetReader(data);
			if (reader.check()) {
				if(reader.readInt() > 0) {
					reader.recordBegin();
					newNum = reader.readInt();
					reader.recordEnd();
				 }
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	
	/**
	 * My-comment page: the comment list, then an optional page block.
	 */
	public class MyCommentResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public BaseNdData.Pagination pageinfo;
		public ArrayList<MyCommentItem> myComments;
		
		public MyCommentResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader reader = new NetReader(data);
			if (reader.check()) {
				if(reader.readInt() > 0) {
					reader.recordBegin();
					int c = reader.readInt();
					myComments = new ArrayList<MyCommentItem>();
					for(int i= 0; i < c; i++){
						MyCommentItem myComment = getInstance().new MyCommentItem();
						reader.recordBegin();
						myComment.id = reader.readInt64();//留言id
						myComment.senderId = reader.readInt64();   //留言人id
						myComment.senderName = reader.readString();//留言人名称
						myComment.senderHeader = reader.readString();  //留言人图片url
						myComment.title = reader.readString();//留言标题
						myComment.content = reader.readString();//留言内容
						myComment.score= reader.readInt();//1-5分
						myComment.sendTime = reader.readString();//发表时间
						myComment.supportNum = reader.readInt();//支持人数
						myComment.replyNum  = reader.readInt();//回复数量
						myComment.commentUrl = reader.readString();   //对留言发表回复的API地址
						myComment.detailUrl = reader.readString();   //用户回复的书籍地址（只有留言类型为5的时候此字段才有实际意义）
						myComment.replyUrl = reader.readString();   //某人对我的留言回复，在【我的留言版】点击跳转到留言版
						myComment.childType = reader.readInt();//子贴类型
						myComment.userNameHref = reader.readString();
						// The child review is optional. When its count is 0, child stays null and
						// the parent record ends right after userNameHref.
						if(reader.readInt() > 0) {//子帖
							myComment.child = getInstance().new CommentChildItem();
							reader.recordBegin();
							myComment.child.senderId = reader.readInt64();
							myComment.child.senderName = reader.readString();
							myComment.child.img = reader.readString();
							myComment.child.title = reader.readString();
							myComment.child.content = reader.readString();
							myComment.child.score = reader.readInt();
							myComment.child.sendTime = reader.readString();
							myComment.child.readerUrl  = reader.readString();
							myComment.child.userNameHref  = reader.readString();
							myComment.child.bookName = reader.readString();
							reader.recordEnd();
						}
						
						reader.recordEnd();
						
						myComments.add(i, myComment);
					}
			//获取分页信息
					if (reader.readInt() > 0){
						// pageinfo stays null when the page flag is 0; with it, four ints follow
						// in the order pageIndex, pageNum, pageSize, recordNum.
						pageinfo = new BaseNdData.Pagination();
						reader.recordBegin();
						pageinfo.pageIndex = reader.readInt();
						pageinfo.pageNum = reader.readInt();
						pageinfo.pageSize = reader.readInt();
						pageinfo.recordNum = reader.readInt();
						reader.recordEnd();
					}
					reader.recordEnd();
				 }
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	
	
	
	/**
	 * Message board page. Unlike MyCommentResponse, detailUrl and isVip come after the optional
	 * child inside each entry.
	 */
	public class Response_30019 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public BaseNdData.Pagination pageinfo;
		public ArrayList<Response_30019_Item> myComments;
		
		public Response_30019(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader reader = new NetReader(data);
			if (reader.check()) {
				if(reader.readInt() > 0) {
					reader.recordBegin();
					int c = reader.readInt();
					myComments = new ArrayList<Response_30019_Item>();
					for(int i= 0; i < c; i++){
						Response_30019_Item myComment = getInstance().new Response_30019_Item();
						reader.recordBegin();
						myComment.id = reader.readInt64();//留言id
						myComment.senderId = reader.readInt64();   //留言人id
						myComment.senderName = reader.readString();//留言人名称
						myComment.senderHeader = reader.readString();  //留言人图片url
						myComment.title = reader.readString();//留言标题
						myComment.content = reader.readString();//留言内容
						myComment.score= reader.readInt();//1-5分
						myComment.sendTime = reader.readString();//发表时间
						myComment.supportNum = reader.readInt();//支持人数
						myComment.replyNum  = reader.readInt();//回复数量
						myComment.commentUrl = reader.readString();   //对留言发表回复的API地址
						myComment.replyUrl = reader.readString();   //某人对我的留言回复，在【我的留言版】点击跳转到留言版
						myComment.childType = reader.readInt();//子贴类型
						myComment.userNameHref = reader.readString();
						if(reader.readInt() > 0) {//子帖
							myComment.child = getInstance().new Response_30019_ChildItem();
							reader.recordBegin();
							myComment.child.senderId = reader.readInt64();
							myComment.child.senderName = reader.readString();
							myComment.child.img = reader.readString();
							myComment.child.title = reader.readString();
							myComment.child.content = reader.readString();
							myComment.child.score = reader.readInt();
							myComment.child.sendTime = reader.readString();
							myComment.child.readerUrl  = reader.readString();
							myComment.child.userNameHref  = reader.readString();
							myComment.child.bookName = reader.readString();
							reader.recordEnd();
						}
						// Read only after the child block, so a present child shifts nothing: its
						// own record ends before detailUrl.
						myComment.detailUrl = reader.readString();   //用户回复的书籍地址（只有留言类型为5的时候此字段才有实际意义）
						myComment.isVip = reader.readInt();
						reader.recordEnd();
						
						myComments.add(i, myComment);
					}
			//获取分页信息
					if (reader.readInt() > 0){
						pageinfo = new BaseNdData.Pagination();
						reader.recordBegin();
						pageinfo.pageIndex = reader.readInt();
						pageinfo.pageNum = reader.readInt();
						pageinfo.pageSize = reader.readInt();
						pageinfo.recordNum = reader.readInt();
						reader.recordEnd();
					}
					reader.recordEnd();
				 }
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	
	/**
	 * Same layout as Response_30019, with Response_30020 item types.
	 */
	public class Response_30020 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public BaseNdData.Pagination pageinfo;
		public ArrayList<Response_30020_Item> myComments;
		
		public Response_30020(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader reader = new NetReader(data);
			if (reader.check()) {
				if(reader.readInt() > 0) {
					reader.recordBegin();
					int c = reader.readInt();
					myComments = new ArrayList<Response_30020_Item>();
					for(int i= 0; i < c; i++){
						Response_30020_Item myComment = getInstance().new Response_30020_Item();
						reader.recordBegin();
						myComment.id = reader.readInt64();//留言id
						myComment.senderId = reader.readInt64();   //留言人id
						myComment.senderName = reader.readString();//留言人名称
						myComment.senderHeader = reader.readString();  //留言人图片url
						myComment.title = reader.readString();//留言标题
						myComment.content = reader.readString();//留言内容
						myComment.score= reader.readInt();//1-5分
						myComment.sendTime = reader.readString();//发表时间
						myComment.supportNum = reader.readInt();//支持人数
						myComment.replyNum  = reader.readInt();//回复数量
						myComment.commentUrl = reader.readString();   //对留言发表回复的API地址
						myComment.replyUrl = reader.readString();   //某人对我的留言回复，在【我的留言版】点击跳转到留言版
						myComment.childType = reader.readInt();//子贴类型
						myComment.userNameHref = reader.readString();
						if(reader.readInt() > 0) {//子帖
							myComment.child = getInstance().new Response_30020_ChildItem();
							reader.recordBegin();
							myComment.child.senderId = reader.readInt64();
							myComment.child.senderName = reader.readString();
							myComment.child.img = reader.readString();
							myComment.child.title = reader.readString();
							myComment.child.content = reader.readString();
							myComment.child.score = reader.readInt();
							myComment.child.sendTime = reader.readString();
							myComment.child.readerUrl  = reader.readString();
							myComment.child.userNameHref = reader.readString();
							myComment.child.bookName = reader.readString();
							reader.recordEnd();
						}
						myComment.detailUrl = reader.readString();   //用户回复的书籍地址（只有留言类型为5的时候此字段才有实际意义）
						myComment.isVip = reader.readInt();
						reader.recordEnd();
						
						myComments.add(i, myComment);
					}
			//获取分页信息
					if (reader.readInt() > 0){
						pageinfo = new BaseNdData.Pagination();
						reader.recordBegin();
						pageinfo.pageIndex = reader.readInt();
						pageinfo.pageNum = reader.readInt();
						pageinfo.pageSize = reader.readInt();
						pageinfo.recordNum = reader.readInt();
						reader.recordEnd();
					}
					reader.recordEnd();
				 }
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	
	/**
	 * 声音信息
	 */
	public class Response_20019 extends BaseNdData {
		/**
		 * Voice chapter response: five strings, a count-prefixed voice list, then index.
		 */
		private static final long serialVersionUID = 1L;
		
		public String id;// 哈希ID
		public String name;// 名称
		public String license ;// 声音文件发送方式:1、有声小说,2、特定小说、0、普通小说
		public String coin;// 价格
		public String coin_original;// 价格
		public ArrayList<Response_1009_VoiceInfo> voices;
		public String index;

		public Response_20019(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] data) {
			NetReader reader = new NetReader(data);
			if (reader.check()) {
				if (reader.readInt() > 0){
					reader.recordBegin();
					id = reader.readString();
					name = reader.readString();
					license = reader.readString();
					coin = reader.readString();
					coin_original = reader.readString();
					voices = new ArrayList<Response_1009_VoiceInfo>();
					int  cc = reader.readInt();
					for(int i = 0; i < cc; i++){
						Response_1009_VoiceInfo block = getInstance().new Response_1009_VoiceInfo();
						reader.recordBegin();
						block.voice_url = reader.readString();
						block.voice_length = reader.readInt();
						block.voice_size = reader.readString();
						reader.recordEnd();
						voices.add(i, block);
					}
					index = reader.readString();
					reader.recordEnd();
				}
			 }
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}

	}
	
	/**
	 * 获取书籍赠送排行榜
	 * 
	 */
	public class GetBookGiftRankResponse extends BaseNdData {
		/**
		 * Status-only response; the outer record holds no fields that are read.
		 */
		private static final long serialVersionUID = 1L;

		public GetBookGiftRankResponse(byte[] data) {
			super(data);
		}
			
		/**
		 * 解析数据
		 */
		@Override
		void parseData(byte[] data) {
			NetReader reader = new NetReader(data);
			if (reader.check()) {
				if (reader.readInt() > 0) {
					reader.recordBegin();
					reader.recordEnd();
				}
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}
	/**
	 * Startup configuration: after the header fields come URL strings, length limits, nested frame
	 * tabs, more URLs, a game list and an optional quick-recharge block.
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
		
		/**
		 * Passes the packet to SuperByteNdData; the field reads happen in parseData.
		 */
		public Response_10011(byte[] dada)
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
				// Each frame record contains its own count-prefixed tab list. Tabs are read as
				// title, tabID, href, unlike the declaration order of ClientFrameTab.
				clientFrame = new ArrayList<ClientFrame>();
				int frameSize = netreader.readInt();
				for(int i = 0;i < frameSize;i++)
				{
					ClientFrame item = getInstance().new ClientFrame();
					netreader.recordBegin();
					item.frameName = netreader.readString();
					item.frameTabList = new ArrayList<ClientFrameTab>();
					int tabSize = netreader.readInt();
					for(int j = 0;j < tabSize;j++)
					{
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
					item.gameId = netreader.readInt64();
					item.key = netreader.readString();
					item.channel = netreader.readString();
					item.packageId = netreader.readString();
					netreader.recordEnd();
					cpGameMap.add(i, item);
				}
				
				// Unqualified new QuickRecharge() binds to the ProtocolData enclosing this
				// response, not to the getInstance() object the other entries use. The block is
				// optional, and quickRecharge stays null without it.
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
			resultState = netreader.getResult();	
			errMsg = netreader.getErrorMsg();
		}
	}
	
	//-------------------------------------------------------------------------------------------------------
	/**热词*/
	public class Response_10111 extends SuperByteNdData
	{
		/**
		 * MulityWMLInfo list response, read after the SuperByteNdData header fields.
		 */
		private static final long serialVersionUID = 1L;
		public int status;
		/**用户一般币*/
		public int yBCount;
		/**true 显示，false 否*/
		public boolean isShow;
		public ArrayList<MulityWMLInfo> pandaMulityWMLInfoList;
		
		/**
		 * No-argument constructor for callers that fill the fields directly instead of parsing a
		 * packet.
		 */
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
					item.autoID = netreader.readString();
					item.name = netreader.readString();
					item.value = netreader.readString();
					item.discount = netreader.readString();
					item.href = netreader.readString();
					netreader.recordEnd();
					pandaMulityWMLInfoList.add(i, item);
				}
				// After the list come status and yBCount as ints, then the isShow flag, true only
				// for a readBool of 1.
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
		/**
		 * Multi-buy check with an optional CheckMsg, then image and link strings and three balance
		 * ints.
		 */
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
			// The payload is also read when check() fails, provided getResult() is 10011. The
			// count is read only after that test passes, because && short-circuits.
			if((netreader.check() || netreader.getResult() == 10011) && (netreader.readInt() > 0))
			{
				netreader.recordBegin();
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
	public class BuyFullBookResponse extends BaseNdData
	{
		/**
		 * Whole-book purchase: downloadUrl, image and link, balances, then an optional book
		 * record.
		 */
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
			// Same result-code allowance as MultiBuyCheckResponse. The book record is optional and
			// comes last, so book stays null when its count is 0.
			if((netreader.check() || netreader.getResult() == 10011) && (netreader.readInt() > 0))
			{
				netreader.recordBegin();
				downloadUrl = netreader.readString();
				imgUrl = netreader.readString();
				linkUrl = netreader.readString();
				money = netreader.readInt();
				giftMoney = netreader.readInt();
				need = netreader.readInt();
				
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
		/**
		 * Gift coin detail: total, then a count-prefixed GiftItem list.
		 */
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
	/**
	 * Topic shortcut list of TopicQuickItem records.
	 */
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
	/**
	 * Auto-buy list; score is read with readFloat in the middle of each record.
	 */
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
	/**
	 * Font list; hasBuy is true only for a readBool of 1 and is read before downloadUrl.
	 */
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
	
	/**
	 * Font purchase result holding only downloadUrl.
	 */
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
	 * Batch purchase result. It accepts result 10011 like the other purchase responses and reads
	 * MultiBuyItem entries before downloadCount and the balance fields.
	 */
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
		/**
		 * Single-chapter purchase result: text and voice download data followed by the balance
		 * fields, under the same 10011 allowance.
		 */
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
		/**
		 * Purchased chapter id list.
		 */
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
				// Ids are bare 64-bit values after a count, with no per-id record, so each pass
				// consumes exactly one readInt64.
				int nSize = netreader.readInt();
				for(int i = 0;i < nSize; i++){
					item = netreader.readInt64();
					items.add(i, item);
				}
				
				netreader.recordEnd();
			}
			resultState = netreader.getResult();
			errMsg = netreader.getErrorMsg();
		}
	}
	/**
	 * Single book read as a flat record. There is no authComment, so it is one field shorter than
	 * Response_8002_Book.
	 */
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
	/**
	 * Book list plus popup list; both are count-prefixed and read one after the other.
	 */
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
					item.authComment = netreader.readString();
					netreader.recordEnd();
					list.add(i, item);
				}
				
				// The popup records end with activityName, and their field order differs from that
				// of PopInfo in Response_40034.
				popList = new ArrayList<Response_40038_PopInfo>();
				Response_40038_PopInfo pop;
				int popSize = netreader.readInt();
				for(int i = 0;i < popSize; i++){
					pop= getInstance().new Response_40038_PopInfo();
					netreader.recordBegin();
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

		/**
		 * Permission response holding one canDownload flag, true only for a readBool of 1.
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
				if (reader.check() && reader.readInt() > 0) {
					reader.recordBegin();
					canDownload = (reader.readBool() == 1);

					reader.recordEnd();
				}
				resultState = reader.getResult();
				errMsg = reader.getErrorMsg();
			}

			public boolean canDownload;
		}

		/**
		 * Response holding one book name string.
		 */
		public class ChatGetBookNameResponse extends BaseNdData {
			// 根据书籍索引获取书籍名称

			private static final long serialVersionUID = 1L;

			public ChatGetBookNameResponse(byte[] data) {
				super(data);
			}

			@Override
			void parseData(byte[] data) {
				NetReader reader = new NetReader(data);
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

		/**
		 * Single search hit read as book_Id (64-bit), cover_Image, book_Name, author_Name, length,
		 * brief.
		 */
		public class ChatSearchResponse extends BaseNdData {
			// 根据参数模糊搜索书籍

			private static final long serialVersionUID = 1L;

			public ChatSearchResponse(byte[] data) {
				super(data);
			}

			@Override
			void parseData(byte[] data) {
				NetReader reader = new NetReader(data);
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

		/**
		 * Notice list; each NoticeItem sits in its own record holding one string.
		 */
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
					notices = new ArrayList<NoticeItem>();
					int arrayNotices_len = reader.readInt();
					for (int arrayNotices_index = 0; arrayNotices_index < arrayNotices_len; arrayNotices_index++) {
						NoticeItem arrayNotices_item = getInstance().new NoticeItem();
						reader.recordBegin();

						arrayNotices_item.notice = reader.readString();

						reader.recordEnd();
						notices.add(arrayNotices_index, arrayNotices_item);
					}
					reader.recordEnd();

				}
				resultState = reader.getResult();
				errMsg = reader.getErrorMsg();
			}

			public ArrayList<NoticeItem> notices;

		}

		/**
		 * Account response: account first, then accountId as a 64-bit value.
		 */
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

		/**
		 * Sign status: bare int days after a count, then serverTime.
		 */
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
					signDays = new ArrayList<Integer>();
					int arraySignDays_len = reader.readInt();
					for (int arraySignDays_index = 0; arraySignDays_index < arraySignDays_len; arraySignDays_index++) {
						int arraySignDays_item;
						arraySignDays_item = reader.readInt();

						signDays.add(arraySignDays_index, arraySignDays_item);
					}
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
		 * Status-only response; the outer record is entered and left unread.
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
		 * Update reminder list read after the SuperByteNdData header fields, with eight strings
		 * per PandaChapterInfo.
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

		/**
		 * Reminder status list read after the header fields, with bookID and status per entry.
		 */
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

		/**
		 * User page: user fields, a BookPair list, then sex, levels, expImg, isFavorite, source
		 * and isVip.
		 */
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
					isFavorite = (reader.readBool() == 1);
					source = reader.readInt();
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
		 * Ad settings: gdsId, adType and showTimes in that order.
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

		/**
		 * Tag list of TagItem records.
		 */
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

		/**
		 * Book price response. It has the same first seven values as Response_108, followed by
		 * isFree, isVip and the two prompt strings.
		 */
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

		/**
		 * Book price response that reads only the first seven values of the Response_107 layout.
		 */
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

		/**
		 * Featured groups; each group record nests a count-prefixed book list before the group
		 * ends.
		 */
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
					items = new ArrayList<Response_3009_Item>();
					int arrayItems_len = reader.readInt();
					for (int arrayItems_index = 0; arrayItems_index < arrayItems_len; arrayItems_index++) {
						Response_3009_Item arrayItems_item = getInstance().new Response_3009_Item();
						reader.recordBegin();

						arrayItems_item.id = reader.readInt();
						arrayItems_item.imgUrl = reader.readString();
						arrayItems_item.linkUrl = reader.readString();
						arrayItems_item.title = reader.readString();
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
		 * Message list of MsgInfo records, twelve values each.
		 */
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

		/**
		 * Response holding img and href.
		 */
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

		/**
		 * Book index list of BookItem records.
		 */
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

		/**
		 * Home frame response: header fields, message and status values, the form list, then an
		 * optional hero list.
		 */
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
					formList = getArrayParser(PortalForm.class).parse(reader);
					if (reader.readInt() > 0) {
						heroList = getInstance().new HeroItemList();
						reader.recordBegin();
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

		/**
		 * Config list response holding the same portal fields as Response_4000 plus headButton,
		 * buttonAction and firstShare.
		 */
		public class Response_8001 extends SuperByteNdData {

			// 获取配置列表

			private static final long serialVersionUID = 1L;

			public Response_8001(byte[] data) {
				super(data);
				// Keeps a reference to the same packet array in the public data field; Java
				// assignment does not copy it.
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
					formList = getArrayParser(PortalForm.class).parse(reader);
					focusFormName = reader.readString();
					headButton = reader.readInt();
					buttonAction = reader.readString();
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

		/**
		 * Sign-in result holding getGiftNum.
		 */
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
					getGiftNum = reader.readInt();
					reader.recordEnd();
				}
				resultState = reader.getResult();
				errMsg = reader.getErrorMsg();
			}

			// 获得礼物数量
			public int getGiftNum;

		}

	/**
	 * Chapter list response: five strings, the chapter list, an optional page block, a run of
	 * scalars, a MulityWMLInfo list and the two VIP prompt strings.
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

		public GetChaptersResponse(byte[] data) {
			super(data);
		}

		@Override
		void parseData(byte[] inputData) {
			NetReader reader = new NetReader(inputData);
			// The do/while(false) runs its body exactly once and only groups the nested checks;
			// there is no break inside it.
			do {
				if (reader.check()) {
					if (reader.readInt() > 0) {
						reader.recordBegin();
						this.buymessageformat = reader.readString();
						this.caption = reader.readString();
						this.normalBaseUrl = reader.readString();
						this.vipBaseUrl = reader.readString();
						this.bookLicense = reader.readString();
						this.pandanotes = new ArrayList<PandaChapterInfoForBinary>();
						int count = reader.readInt();
						for (int i = 0; i < count; i++) {
							PandaChapterInfoForBinary info = getInstance().new PandaChapterInfoForBinary();
							reader.recordBegin();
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
							this.pandanotes.add(i, info);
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
						// isIncrement is true only when readBool returns 1; it sits between md5
						// and voiceBase in the record.
						this.isIncrement = reader.readBool() == 1;
						this.voiceBase = reader.readString();
						this.freeTips = reader.readString();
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
						reader.recordEnd();
					}
				}
			} while (false);
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}

	/**
	 * Favorites page: the Favorite list, then an optional page block.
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
						this.content = new ArrayList<Favorite>();
						int count = reader.readInt();
						for (int i = 0; i < count; i++) {
							Favorite favorite = getInstance().new Favorite();
							reader.recordBegin();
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

	/**
	 * Purchase history page: the BuyItem list, then an optional page block.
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
				// Each BuyItem is read as actionUrl, bookID, bookName, orderPrice, payTime,
				// resType, subName.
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

	/**
	 * Generic status response: only check() runs, no payload is read, and the result code and
	 * message are copied.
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
	 * Login result read as one flat record. Its order differs from GetUserInfoResponse and
	 * RegPhoneAccountResponse (sID after userHeadImg, phone right after acc, isVip last), so the
	 * three parsers cannot share code.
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
		 * No-argument constructor for building a login result without a packet; all fields keep
		 * Java defaults.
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
	 * Status-only response; the outer record is entered and left unread.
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
	 * Audio book response: book fields, a chapter list with nested voice lists, an optional page
	 * block, buyUser and toReadUrl.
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
							Response_1009_PandaChapterInfoForBinary info = getInstance().new Response_1009_PandaChapterInfoForBinary();
							reader.recordBegin();
							info.id = reader.readString();
							info.name = reader.readString();
							info.license = reader.readString();
							info.coin = reader.readString();
							info.coin_original = reader.readString();

							// Voices are read inside the chapter record, and the chapter's index
							// string comes after them. Each voice is added before its record is
							// closed, which does not affect the read order.
							info.voices = new ArrayList<Response_1009_VoiceInfo>();
							int voiceCount = reader.readInt();
							for (int voiceIndex = 0; voiceIndex < voiceCount; voiceIndex++) {
								Response_1009_VoiceInfo voice = getInstance().new Response_1009_VoiceInfo();
								reader.recordBegin();
								voice.voice_url = reader.readString();
								voice.voice_length = reader.readInt();
								voice.voice_size = reader.readString();
								info.voices.add(voiceIndex, voice);
								reader.recordEnd();
							}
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
	 * User info response. An optional UserDoTask block sits between phone and expImg, and a
	 * count-prefixed order list comes near the end.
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
						// The task block is optional; userTask stays null when its count is 0. Its
						// fields are read in a fixed order unrelated to the UserDoTask
						// declaration.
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
						int orderCount = reader.readInt();
						// Each order is read as type, orderid, itemcount, then orderTime (64-bit),
						// rechargeOption, isVip and facebook follow the list.
						for (int i = 0; i < orderCount; i++) {
							UserOrder order = getInstance().new UserOrder();
							reader.recordBegin();
							order.type = reader.readInt();
							order.orderid = reader.readString();
							order.itemcount = reader.readInt();
							this.orders.add(i, order);
							reader.recordEnd();
						}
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

	/**
	 * Version response filled by the factory parser.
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
			ProtocolParser<Response_601> parser = getParser(Response_601.class);
			NetReader reader = new NetReader(inputData);
			// The local alias only names this instance for the parse call; the parser fills ver
			// and isAppstore in place.
			Response_601 response = this;
			parser.parse(reader, response);
		}
	}

	/**
	 * Root response: after the header fields, the ad list is read before the root list, even
	 * though the root list is declared first.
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
						this.actionID = reader.readString();
						this.applicationID = reader.readString();
						this.nextUpdateTimeSpan = reader.readInt();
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
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
	}
}
