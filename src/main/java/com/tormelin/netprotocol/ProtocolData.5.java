package com.tormelin.netprotocol;
import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holder for the wire structures of many protocols. Inner classes here are non-static, so each
 * element is built through an enclosing ProtocolData instance.
 */
public class ProtocolData implements Serializable {

    // ********************************************************************
    public class GuessBookInfo {

        public String authorName;
        /**
         * Sent as uint64 but held in a signed long, so ids above Long.MAX_VALUE would read back as
         * negative.
         */
        public long bookId;
        public String bookName;
        public String imgUrl;
        public String introduce;
        public String readOnlineHref;
        public String restypecaption;
        /**
         * Per the protocol comment, 0 means a different author and 1 means the same author.
         */
        public int sameAuthor;
    }
    // Class End 40029
    // *****************************************************************

    public class GuessYouLikeResponse extends BaseNdData {

        /**
         * Kept fixed so serialized instances stay compatible while the fields are unchanged.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Null until a response with state > 0 is parsed. Empty when the server sends a count of 0
         * or less.
         */
        public ArrayList<GuessBookInfo> books;

        /**
         * The base constructor receives the raw buffer. Fields are filled by parseData.
         */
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
            // When the buffer fails the check, nothing is read. Only resultState and errMsg are
            // set, below.
            if (reader.check()) {
                int state = reader.readInt();//读取服务器的执行结果
                // A state of 0 or less is an error reply. books then stays null, and the error
                // comes from the reader.
                if (state > 0) {

                    // Opens the outer record. It must be closed by the recordEnd after the loop,
                    // or the reader is left unbalanced.
                    reader.recordBegin();

                    // A count of 0 or a negative count skips the loop and leaves books empty.
                    int countnum = reader.readInt();
                    this.books = new ArrayList<GuessBookInfo>();
                    for (int j = 0; j < countnum; j++) {
                        // Non-static inner classes need an outer instance, so the shared
                        // ProtocolData is used for it.
                        GuessBookInfo bookItemInfo = ProtocolData.getInstance().new GuessBookInfo();
                        // Each element sits in its own record, matching the per-record size field
                        // in the protocol comment.
                        reader.recordBegin();
                        // Reads the eight book fields in the same order as the protocol: bookId,
                        // bookName, authorName, imgUrl, introduce, readOnlineHref, resTypeCaption,
                        // sameAuthor.
                        bookItemInfo.bookId = reader.readInt64();
                        bookItemInfo.bookName = reader.readString();
                        bookItemInfo.authorName = reader.readString();
                        bookItemInfo.imgUrl = reader.readString();
                        bookItemInfo.introduce = reader.readString();
                        bookItemInfo.readOnlineHref = reader.readString();
                        bookItemInfo.restypecaption = reader.readString();
                        bookItemInfo.sameAuthor = reader.readInt();
                        reader.recordEnd();

                        // j always equals the current size here, so this appends.
                        books.add(j, bookItemInfo);
                    }

                    reader.recordEnd();
                }
            }
            // Runs on every path, success or failure, so callers always see the reader's result
            // and message.
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }
        // class end 40029
        // ****************************************************************************************
    }

    /** 图书形式描述 */
    public class PortalForm {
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
        public ArrayList<PortalItem_BaseStyle> dataItemList;        //普通版式数据项
        public ArrayList<PortalItem_StyleALL> dataItemList_Tmp;        //复杂版式数据项
        public String listButtonAction;     //更多按钮的动作
        public String formNextUpdateInterfaceUrl;        //该板块下次获取新数据的接口(HOST)
        /**
         * Given in minutes, per the field comment.
         */
        public int formNextUpdateTimeSpan;        //下次获取新数据的时间间隔(分钟)
        /**
         * Zero-based: 0 is the first page.
         */
        public int pageIndex;        //当前的页索引, 0为第一页
        public int pageSize;        //分页大小
        public long recordCount;        //总记录数
        public int commentType;     //是否允许评论
        /**
         * transient keeps this out of Java serialization. It is not read from the wire.
         */
        public transient int index;            //序号,非通信项
    }

    /**
     * Uses SuperByteNdData. Its header fields actionID, applicationID and nextUpdateTimeSpan come
     * first in the record.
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

                    // These three header fields must be read before title, in this order.
                    this.actionID = reader.readString();
                    this.applicationID = reader.readString();
                    this.nextUpdateTimeSpan = reader.readInt();
                    this.title = reader.readString();

                    this.focusTabID = reader.readInt();
                    this.frameName = reader.readString();
                    // The generic parser consumes the form array at this point in the stream, so
                    // focusFormName has to be read after it.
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

                    // A value above 0 means a pagination record follows. Otherwise nothing follows
                    // here and pageinfo stays null.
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

                    // The list is created even if the count is 0, so after a successful parse
                    // content is never null.
                    content = new ArrayList<RewardLog>();
                    int contentCount = reader.readInt();
                    for(int i = 0;i<contentCount;i++)
                    {
                        RewardLog rewardItem = ProtocolData.getInstance().new RewardLog();
                        reader.recordBegin();
                        rewardItem.resName=reader.readString();
                        // rewardNum is sent as a string, not an int.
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
     * Protocol 40016 has the same layout as 40017, with MonthTicket items in place of RewardLog.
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

                    // pageinfo stays null unless this flag is above 0.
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
                        // ticketCount arrives as a string.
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
     * Protocol 40015: four strings inside one record.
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
                // As the protocol comment says, a negative state is the negated log id of the
                // packet. No fields are set then.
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
     * Protocol 40013: user and book info, a count-prefixed int array, then superMsg.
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
                    // Unlike list entries elsewhere, these ints are not wrapped in records. No
                    // recordBegin or recordEnd is used per item.
                    int ticketCfgsNum = reader.readInt();
                    int data;
                    // A count of 0 or a negative count leaves ticketCfgs empty but not null.
                    for (int i = 0; i < ticketCfgsNum; i++)
                    {
                        data = reader.readInt();
                        ticketCfgs.add(i, data);
                    }


                    // Must be read after the whole int array. Any change to the array loop shifts
                    // this string.
                    this.superMsg = reader.readString();

                    reader.recordEnd();
                }
            }

            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
        }

    }

    /**
     * Protocol 40010: user info, a list of RewardRecord entries, then superMsg.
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
                    // Each reward/ticket pair is its own record, so the loop keeps recordBegin and
                    // recordEnd around both ints.
                    for (int i = 0; i < rewardNum; i++) {
                        rewardItem = ProtocolData.getInstance().new RewardItem();
                        reader.recordBegin();
                        rewardItem.reward = reader.readInt();
                        rewardItem.ticket = reader.readInt();
                        reader.recordEnd();
                        this.rewards.add(i, rewardItem);
                    }

                    // Read after the reward list, inside the outer record.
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
     * Protocol 40027: a count followed by one record per hot word.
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

                    // A count of 0 or a negative count gives an empty hotWords list.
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

    public class HotWordItem {

        public String item;

    }

    /**
     * Protocol 40026: books, three action links, an unread count, ads, and a firstShare flag, in
     * that order.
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
                    // Same book layout as 40029 plus a trailing extMsg string.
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

                    // These four values sit between the two arrays. They must be read after the
                    // book loop and before the ad count.
                    rewardAction = reader.readString();
                    giftAction = reader.readString();
                    commentAction = reader.readString();
                    unReadNum = reader.readInt();

                    this.ads = new ArrayList<Response_40026_AdInfo>();
                    // countnum is reused for the ad array. Its first value is no longer needed.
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

                    // readBool returns a number. Only exactly 1 counts as true, so 0, 2 and other
                    // values become false.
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
     * Protocol 40032: type and msg, an optional book record, then downloadUrl and newCoin.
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

                    // A value above 0 means a book record follows. Otherwise bookInfo stays null
                    // and nothing is consumed here.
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

                    // Read whether or not the book record was present, so it must stay outside the
                    // stateBook branch.
                    downloadUrl = reader.readString();
                    newCoin = reader.readInt();

                    reader.recordEnd();
                }
            }

            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();

        }
    }

    public class Response_40032_Book {
        public long bookId;
        public String bookName;
        public String authorName;
        public String imgUrl;
        public String introduce;
        public String readOnlineHref;
        public String lastUpdateTime;
        public int chapterNum;
    }

    public class FriendInfo {
        public String nickName;
        public String img;
        public String actionUrl;
        public String vIPImg;
        public boolean isNewFans;
        public int  sex;
        public int isVip;
    }

    /**
     * Page info with four int fields. It is read in the order pageIndex, pageNum, pageSize,
     * recordNum.
     */
    public class Pagination {

        public int pageIndex;
        public int pageNum;
        public int pageSize;
        public int recordNum;

    }

    /**
     * Protocol 40022: optional pagination, then a list of friends.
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
                    // state is reused. It now holds the pagination-present flag, and below it
                    // holds the friend count. Only the first value decides whether to parse.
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
                        // Only a value of exactly 1 marks a new fan.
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

    public class UserGiftInfo {
        public String img;
        public int num;
    }

    public class GiftUserItem {
        public String headImg;
        public String name;
        public ArrayList<UserGiftInfo> gifts;
        public int rank;
        public String levelImgUrl;
        public String userNameHref;
        public int isVip;
    }

    /**
     * Protocol 40021: a list of users, each with a nested gift list, then recordCount and the tab
     * button fields.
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
                // This local shadows the inherited resultState field. The field is set from the
                // reader at the end, not from this value.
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

                        // The nested gift list is read inside the user's record. rank and the
                        // fields after it follow the nested loop, so the loop must come first.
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

                    // Read after all user records, still inside the outer record.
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

    //protocol 40025
    public class Response_40025_Item {
        public int id;
        public String imgUrl;
        public String linkUrl;
        public String title;
    }
    /**
     * Protocol 40025: a count-prefixed list of id, image, link and title records.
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
                // This local also shadows the inherited field. The field is overwritten from the
                // reader below.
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

    public class PopInfo {
        public long id;
        public String imgSrc;
        public String beginTime;
        public String endTime;
        public String href;
        public int type;
    }

    /**
     * Protocol 40034: the SuperByteNdData header fields, then popup records.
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
                    // These header fields come first, as in Response_4000.
                    this.actionID = reader.readString();
                    this.applicationID = reader.readString();
                    this.nextUpdateTimeSpan = reader.readInt();

                    this.popInfoList = new ArrayList<PopInfo>();
                    int countnum = reader.readInt();
                    for(int j=0;j < countnum;j++)
                    {
                        PopInfo popinfo = ProtocolData.getInstance().new PopInfo();
                        reader.recordBegin();
                        // The id is a 64-bit value. beginTime and endTime stay strings as sent.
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
     * Protocol 40018. The field set is read by the generic parser, not by manual reads.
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
            getParser(Response_40018.class).parse(new NetReader(netBuffer), this);
        }

    }

    public class RewardNoticeItem {
    }

    public class HeroRank_40018 {
        public String img;
        public long rewardSum;
        public int worshipSum;
        public boolean ifWorship;
        public int heroAreaType;
        public String heroStarImg;
        public String heroLevelImg;
        public String iD;
        public String userNameHref;
        public String statInfo;
        public String rightInfo;
        public String userAccount;
        public int heroStar;

    }

    public class RewardItem {
        public int reward;
        public int ticket;
    }

    /**
     * One gift entry of 40018, filled by the generic parser.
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
     * ticketCount is kept as a string, as it is read in 40016.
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
     * rewardNum is kept as a string, as it is read in 40017.
     */
    public class RewardLog {
        public String resName;
        public String rewardNum;
        public String resImg;
        public String addTime;
        public String actionUrl;
        public String authorName;
    }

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

    /**
     * One ad record of 40026. Fields are read in the order imgUrl, jumpUrl, gdsId, gdsType,
     * gdsRefresh.
     */
    public class Response_40026_AdInfo {
        public String imgUrl;            //ad's image url
        public String jumpUrl;            //address that client will jump to click an ad;
        public String gdsId;            //ad's id
        public int gdsType;    //ad type
        public int gdsRefresh;    //gds' refresh type
    }

}
