package com.tormelin.netprotocol;

import android.text.TextUtils;

import com.tormelin.util.BookStatUploader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能：</b>网络协议数据，包括所有的输入，输出数据<br>
 * <p/>
 */
public class ProtocolData implements Serializable {

    /**
     * One portal form: caption data, paging state, countdown timing and its list of items. Fields
     * marked transient are left out of Java serialization and come back as 0 or null after a round
     * trip.
     */
    public class PortalForm {
        /**
         * Position of this form within its containing array. Because it is transient, it must be
         * set again after deserialization; it restores as 0.
         */
        public transient int index;// 数组下标

        public String formName;
        public String caption;
        public String subCaption;
        public String captionStyle;
        public String tabButtonCaption;
        public String tabButtonAction;
        public String listButtonAction;
        public String formNextUpdateInterfaceUrl;// 响应更新门户
        public int formNextUpdateTimeSpan;
        public String footTagAction;// 标签下子列表
        public String footTagName;// 标签对应的名称
        public String newTabButtonAction;// 点击新tab栏操作的接口
        public String newTabButtonCaption;// 显示tab名称
        public String switchIcon;// 换一换图标接口

        public int cellType;

        public int style;// 列表显示样式

        // 控制变量：1-居左显示，2-居中显示
        public int align;

        public int itemDivider;

        public int rowCol;

        // 开始使用分页时，此值为每一页显示的条数
        public int pageSize;
        // 分页中的页码
        public int pageIndex;
        // 总记录数
        public long recordCount;

        public int switchType;

        /**
         * Each wrapper in this list carries at most one populated item_StyleN field. dataItemList
         * holds the items through their common base type.
         */
        public ArrayList<PortalItem_StyleALL> dataItemList_Tmp;
        /**
         * Items are stored through PortalItem_BaseStyle, so consumers have to check the runtime
         * subclass before reading any style-specific fields.
         */
        public ArrayList<PortalItem_BaseStyle> dataItemList;

        public int commentType;

        // 开启倒计时时用
        public long leftTime;
        public long endTimeStamp;// 结束倒计时时间戳

        // 列表页对应的组件的id
        public int groupIndex;

        // 子类页中对应的组件的id
        public int subGroupIndex;

        public int headNull;
    }

    /**
     * This is the empty common base of every PortalItem_StyleN, which lets mixed styles share one
     * list. It is static, so it can be created without an outer ProtocolData.
     */
    public static class PortalItem_BaseStyle {
    }

    /**
     * This is a wrapper with one slot per style number. Numbers 21 to 40 have no slot, so only
     * styles 1 to 20 and 41 to 60 can be carried here.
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

    public class Style8_JumIcon {
        public String icon;
        public String url;
    }

    /**
     * 5.主标题加简介
     */
    public class PortalItem_Style5 extends PortalItem_BaseStyle {
        public String iD;
        public String title;
        public String introduce;
        public int maxRows;
        public String href;
        /**
         * The list field name IntroceImg is capitalized and spelled this way. Keep it as it is
         * unless every reader of the field changes at the same time.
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
        public String iD;

        public String upButton;
        public String upHref;
        public String centerButton;
        public String centerButtonAction;
        public String downButton;
        public String downHref;
    }

    public class PortalItem_Style7 extends PortalItem_BaseStyle {
        public int showType;
        public String img;
        public String maskImg;
        public String iD;
        public String caption;
        public String href;
        public int mockType;
        /**
         * The subForm is transient, so it is not part of serialized state and is null after
         * deserialization.
         */
        public transient PortalForm subForm;// 下级tab节点内容

        public String resID;
        /**
         * The allowed values follow the comment above: 0 means no checkbox, 1 means an unchecked
         * checkbox and 2 means a checked one.
         */
        public int checkFlag;// 是否有checkbox，0没有，1有未选中checkbox，2有选中的checkbox
    }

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

    public static class PortalItem_Style9 extends PortalItem_BaseStyle {

        public String iD;
        /**
         * 0 means not liked and 1 means liked, as the comment on this field states.
         */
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
        /**
         * This reuses the Style7 item shape for the controls attached to this entry.
         */
        public ArrayList<PortalItem_Style7> controlList;
        public String commentTitle;
        public String levelImgUrl;// 显示等级的图片地址
        /**
         * Nested replies use the separate child type, which repeats most parent fields but has no
         * controlList, childList or gift fields.
         */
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

    public class PortalItem_Style12 extends PortalItem_BaseStyle {
        public String iD;
        public ArrayList<PortalItem_Style12_Child> rewardItemList;
        public String giftDetailHref;
        public String userRewardButtonCaption;
        public String userRewardActionUrl;
        public String userRewardMessageInfo;
    }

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

    public class PortalItem_Style19_Child {
        public int type; // 消息类型
        public String tips; //消息内容
        public String actionUrl; //消息跳转链接
        public int newCount;
    }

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
        public int styleType;
        public String tagColor;
        public int tagId;
        public String tagName;
        public String tagLink;
        public String icon;

        public String desc;
    }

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

    public class PortalItem_Style45 extends PortalItem_BaseStyle {
        public int cellNull;
        public String title;
        public String subTitle; // 副标题
        public String img; // 图片的url
        public String maskImg; // 遮罩图片的url
        public String introduce; // 简介
        public int discount;
        /**
         * The boolean flag is kept separately from the int discount value, so both fields need to
         * be kept consistent when either is set.
         */
        public boolean isDiscount; //是否打折
        public String href;

        public int hasSort;
    }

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
        /**
         * The word count is a float here, unlike the int wordCount in Style4. Values from the two
         * types are not directly interchangeable.
         */
        public float wordCount; //字数

        /**
         * The score is a float in this child type, while Style9 uses an int score and Style59 uses
         * a String Score.
         */
        public float score; //评分
    }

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
        public String title;
        public int cID;
        public int col2Index;
        public ArrayList<PortalItem_Style50_Child> selectCol2;
        public ArrayList<PortalItem_Style50_Child> selectCol1;
        public String action;

        /**
         * The selected first-column index points into subForms. It is transient, so it restores as
         * 0 after deserialization.
         */
        public transient int col1Index;// subForms 数组下标
        /**
         * This array is serialized along with the item, unlike the transient selection index that
         * points into it.
         */
        public PortalForm[] subForms;
    }

    public class PortalItem_Style50_Child {
        public String name;
        public String value;
    }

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

    public class PortalItem_Style55 extends PortalItem_BaseStyle {
        public String headImgUrl; //头像
        public String userName; //昵称
        /**
         * isVip is a boolean here, while most other types in this file encode VIP status as an
         * int.
         */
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

    public class PortalItem_Style57 extends PortalItem_BaseStyle {
        /**
         * The subForm, expansion flag and the three column indices are all transient. Only action
         * and the two selection lists survive serialization; the rest restore as null, false or 0.
         */
        public transient PortalForm subForm;
        public String action;
        public transient boolean expand;
        /**
         * The first column reuses the Style50 child type (name and value pairs), while the second
         * column has its own Style57 child type.
         */
        public ArrayList<PortalItem_Style50_Child> selectCol1;
        public ArrayList<PortalItem_Style57_Child> selectCol2;
        public transient int col1Index;
        public transient int col2Index;
        public transient int col3Index;
    }

    public class PortalItem_Style58 extends PortalItem_BaseStyle {
        /**
         * The field names in Style58 to Style60 start with a capital letter, unlike most other
         * types here. Renaming them changes the member names that any reflective mapping would
         * see.
         */
        public String Cover; // 封面图
        public String BookName; // 书名
        public String AuthorName; // 作者
        public String Anchor; // 主播
        public String ChapterNum; // 章节数
        public String AddCommentWord;
        public String AddCommentLink;
    }

    public class PortalItem_Style59 extends PortalItem_BaseStyle {
        public String MskImg;
        public String BookName; // 书名
        public int BookType;
        public String Score;
        public String Cover; // 封面图
        public String ActionUrl; // 跳转链接
        public ArrayList<PortalItem_Style59_Tag> Tags;
    }

    public class PortalItem_Style60 extends PortalItem_BaseStyle {
        public String BookName; // 书名
        public String ImgSrc; // 封面图
        public String Introduction; // 介绍
        public String ActionUrl; // 跳转链接
    }

    public class Response_8002_Book {

        public String authComment;
        public String authorName; // 作家
        public String lastUpdateTime; // 最新更新时间
        public long bookId; // 书籍ID
        public String introduce; // 图书介绍
        public String imgUrl; // 书籍图片url
        public String bookName; // 书名
        public int chapterNum;
        public String readOnlineHref; // 书籍链接
    }

    public class Response_3009_Item {

        public String title;
        public int id;
        public String linkUrl;
        public String imgUrl;
        public ArrayList<Response_8002_Book> books;
    }

    public class Response_30019_Item {

        public int childType; //点评类型
        public long id; //点评ID
        public long senderId; //点评用户id
        public String senderName; //点评用户名
        public String senderHeader; //用户头像
        public String sendTime; //消息时间
        public int isVip;
        public int score; //评分
        public String content; //点评内容
        public String title; //标题
        public String userNameHref;
        public int replyNum; //点评的回复数
        public int supportNum; //点赞数
        public String detailUrl;
        public String commentUrl;
        public String replyUrl;

        public Response_30019_ChildItem child;
    }

    public class Response_30019_ChildItem {

        public String img;
        public String readerUrl;
        public String content;
        public int score;
        public String title;
        public String bookName;
        public long senderId;
        public String senderName;
        public String sendTime;
        public String userNameHref;

    }

    public class Response_30020_Item {
        public long id; //点评ID
        public int childType; //点评类型
        public long senderId; //点评用户id
        public String senderName; //点评用户名
        public String senderHeader; //用户头像
        public String sendTime; //消息时间
        public int isVip;
        public int score; //评分
        public String content; //点评内容
        public String title; //标题
        public String userNameHref;
        public int replyNum;
        public int supportNum; //点赞数
        public String detailUrl;
        public String commentUrl;
        public String replyUrl;

        public Response_30020_ChildItem child;
    }

    public class Response_30020_ChildItem {
        public String img;
        public String readerUrl;
        public String content;
        public int score;
        public String title;
        public String bookName;
        public long senderId;
        public String senderName;
        public String sendTime;
        public String userNameHref;
    }

    public class GuessBookInfo {
        public long bookId;
        public String bookName;
        public String imgUrl;
        public String restypecaption;
        public String authorName;
        public String introduce;
        public String readOnlineHref;
        public int sameAuthor;
    }

    public class RewardItem {
        public int reward;
        public int ticket;
    }

    public class Response_30010_CommentItem {
        public long id;// 点评id
        public String imgUrl; //点评图片
        public String recommendWord;
        public String comment; // 点评的内容
        public String giftMsg;
        public int supportNum; // 点赞数
        public String date;
        public String name;
        public String reLink;
        public String reLinkWord;
    }

    public class Response_30010_GiftImg {
    }

    public class Response_30010_Vip {
        public String icon;
        public String title;
        public String url;
    }

    public class MyCommentItem {
        public long id; //点评id
        public long senderId; //点评用户id
        public String senderName; //点评用户名
        public String senderHeader;
        public String sendTime; //消息时间
        public int score; //评分
        public String content; //点评内容
        public String title; //标题
        public String userNameHref;
        public int replyNum; //点评的回复数
        public int supportNum; //点赞数
        public String detailUrl;
        public String commentUrl;
        public String replyUrl;
        public int childType;

        public CommentChildItem child;
    }


    public class CommentChildItem {
        public String img;
        public String readerUrl;
        public String content;
        public int score;
        public String title;
        public String bookName;
        public long senderId;
        public String senderName;
        public String sendTime;
        public String userNameHref;
    }


    public class ChapterItem {
        public int height;// 高
        public int width;// 宽
        public String downloadUrl;// 下载地址
    }

    public class FontInfo {
        public int fontId; // 字体id
        public String fontName; // 字体名
        public String fontImg; //字体预览图
        public int price; //字体价格
        public String downloadUrl; //字体下载url
        public boolean hasBuy; //是否购买
    }

    /**
     * The enclosing ProtocolData also implements Serializable. Serializing this inner-class
     * instance therefore also writes its hidden reference to the outer object.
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
     * The voice entry is serializable so that it can travel inside the chapter info's voices list.
     */
    public class Response_1009_VoiceInfo implements Serializable {
        public String voice_url;
        public String voice_size;
        public int voice_length;
    }


    public class AutoBuyItem {
        public String bookName;  // 图书名
        public String bookImg;  // 图片url
        public String introduce;  // 描述
        /**
         * The score is a float here; other types in this file use int or String for their scores.
         */
        public float score;      //评分
        public String actionUrl;
        public String closeUrl;
        public String statInfo;
    }

    public class CheckMsg {
        public String href;
        public String message;
        public int needTips;
    }

    /**
     * This class is non-static like most types in this file, so creating one needs an enclosing
     * ProtocolData instance, for example outer.new MultiBuyItem(). It inherits the chapter
     * statistics contract from BookStatUploader.ChapterStatItem and derives its chapter id from
     * itemId.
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
            // Returns the third underscore-separated segment of itemId as the chapter id, e.g.
            // "a_b_123" gives "123". A null or empty itemId, or one with fewer than three segments
            // such as "a_b", yields the empty string rather than null, so callers always receive a
            // non-null value.
            if (!TextUtils.isEmpty(itemId)) {
                // String.split takes a regular expression, but "_" has no special meaning there,
                // so this is a plain split on underscores. Trailing empty segments are dropped:
                // "a_b_" splits to two parts and also falls through to "".
                String[] ss = itemId.split("_");
                // At least three parts are needed to read index 2. Any segments after the third
                // are ignored, so "a_b_123_x" still yields "123".
                if (ss.length > 2)
                    return ss[2];
            }
            // The empty string is the fallback for every input that has no third segment.
            return "";
        }
    }

    /**
     * This class is serializable and an inner class, so its outer ProtocolData instance is
     * serialized with it.
     */
    public class MulityWMLInfo implements Serializable {
        public String autoID;
        public String discount;
        public String href;
        public String name;
        public String value;

        /**
         * Two MulityWMLInfo objects are equal when name, value and href all match. autoID and
         * discount are not compared, so entries differing only in those fields count as the same
         * entry.
         */
        @Override
        public boolean equals(Object o) {
            boolean z;
            if (o instanceof MulityWMLInfo) {
                MulityWMLInfo info = (MulityWMLInfo) o;
                // The fields of the argument are dereferenced before their equals calls, and this
                // object's fields are passed as the arguments. The order of the three checks
                // decides which field is read first.
                z = info.name.equals(name) && info.value.equals(value) && info.href.equals(href);
            } else {
                // For any object that is not a MulityWMLInfo, equality falls back to Object
                // identity.
                z = super.equals(o);
            }
            return z;
        }
    }

    public class GiftItem {
        public int num;
        public String endTime;
        public String source;
    }

    public class CpGameInfo {
        public long gameId;
        public String key;
        public String packageId;
        public String channel;
    }

    public class ClientFrameTab {
        public int tabID; //标识
        public String title; //名字
        public String href; //h5地址
    }

    public class ClientFrame {
        public String frameName;
        public ArrayList<ClientFrameTab> frameTabList;
    }

    public class UserOrder {
        public int type;
        public int itemcount; //数量
        public String orderid;
    }

    public class Favorite {
        public String authorName;
        public String bookName;
        public String cName;
        public String bookID; //书籍id
        public String actionUrl;
        public String imageUrl; //图片
    }

    public class MsgInfo {
        public long msgid;
        public long uid; //用户Id
        public int type; // 消息类型
        public String act; //跳转链接
        public String nick; //名字
        public long touid; // 目标UID
        public int source;
        /**
         * ts2 and ts are two separate fields, one a long and one a String. Check which one a
         * consumer reads before changing either of them.
         */
        public long ts2;
        public String ts;
        /**
         * 0 means not VIP and 1 means VIP, as the comment on this field states.
         */
        public int isvip; // 0，非VIP 1，VIP
        public String head;// 头像
        public String msg;//消息
    }

    public class NoticeItem {
        public String notice;
    }

    /**
     * Chapter numbers are ints, while the chapter ids below are longs.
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
        /**
         * Book and chapter ids are kept as separate long pairs for each id space. Keep each pair
         * matched when mapping between them.
         */
        public long androidBookId;
        public long androidChapterId;
        public long changduBookId;
        public long changduChapterId;

    }

    public class HeroItemList {
        public ArrayList<PortalForm> formList;
    }

    /**
     * The start and end of the popup display window are plain strings, so this type does not parse
     * them or check their order.
     */
    public class Response_40038_PopInfo {
        public String imgSrc;
        public String href;
        public String activityName;
        public long id;
        public String beginTime;// 弹窗展示开始时间
        public String endTime;// 弹窗展示结束时间
    }

    public class TopicQuickItem {
        public String topicName; // 话题名
        public String detailActionUrl; // 详情跳转接口
        public int topicId; // 话题的id
        public String title; // 标题
        public String icon; //图标
    }
}
