/*
 * Maps the integer codes that arrive as text or ints to typed constants for window layouts, open
 * animations, sign-in state, frame and action kinds, ranking orders, selection and display modes,
 * alignment, image kinds, labels and user gender. Most enums pair a public final int value with
 * two lookups: the String overload runs the text through BaseNdData.parseInt with a per-enum
 * fallback and hands the int to a switch that returns the matching constant or a per-enum default.
 * The defaults differ: some lookups return NONE, others a real constant such as CLIENT, RADIO or
 * LEFT, so an unknown code cannot always be told apart from a valid one. ShowRightLabel and
 * ShowFormName hold bit masks instead, tested with is and, for ShowFormName, built by OR-ing
 * comma-separated codes. Every field here is final, so nothing holds mutable state.
 */
package com.tormelin.netprotocol;

import android.text.TextUtils;

/**
 * 
 * <br>类描述: 数据常量
 * 
 */
public class NdDataConst
{
    /***************************** FormStyle 窗体布局 **************************/

    /**
     * 窗体布局
     */
    public enum FormStyle
    {
        /**
         * NONE is what toFormStyle(int) returns for any code it has no case for; its own value -1
         * is not a case either, so a parsed -1 also ends here.
         */
        NONE(-1),
        /**1 有闪屏窗体*/
        WIN_AD(1),
        /**2 无标题,上下结构的窗体*/
        TOP_IMG(2),
        /**3 有标题,左右结构的窗体*/
        TOP_TXT(3),
        /**4 左右结构窗体,左边是一个导航栏,右边是内容*/
        WIN_MIX(4),      
        /**5 消息 窗口*/
        WIN_MESSAGE(5),
        /**6 多个widget,并带有左右箭头,可以翻页*/
        WIDGET_PAGE(6),
        /**7 搜索、订阅等可选的窗口*/
        OPT_WIDGET_BUTTON(7),
        /**8书籍详情网页*/
        DETAIL_WEB(8),
        /**9 评论窗口*/
        COMMENT(9),
        /**10 英雄榜详情*/
        DETAIL_HERO(10),
        /**11 催更详情*/
        DETAIL_HASTEN(11),
        /**12每日签到窗口*/
        SIGN_IN(12),
        /**13 上下滚动的列表窗口（跑马灯）*/
        LINEAR_SCROLLING(13),
        /**14编辑个人资料*/
        WIN_EDIT(14),
        /**15 初始Android Push 窗口*/
        INIT_PUSH(15),
        /**16 评论 互动*/
        COMMENT_APPROVE(16),
        /**18 首页广告*/
        HEAD_AD(18),
        /**19 详情页底部工具栏*/
        DETAIL_BOTTOM_ACTIONS(19),
        /**
         * Constants jump from 20 to 41 here; a constant added in that gap also needs a matching
         * case, or its code will still resolve to NONE.
         */
        LINEAR_GIFT_SCROLLING(20),
        TOP_IMG_GRID(41),
        /**42 分类 标签界面*/
        CATEGORY_TAG(42),
        /**43 无刷新过渡版礼物排行榜*/
        GIFT_SCROLL_NEW(43),
        /**44 超链接界面, 可以使系统浏览器*/
        LINK_URL(44),
        
        SPECIAL_TOPIC(45),
        STYLE_46(46),
        /**47 频道新版静态Grid*/
        STYLE_47(47),
        /**48 新版商城*/
        STYLE_48(48),
        /**49 取代旧版专辑界面*/
        STYLE_49(49),
        STYLE_50(50),
        /**51 月度超值支付页*/
        MONTH_PATMENT(51),
        /**52 喜马拉雅新版零屏，97%开屏*/
        TOP_IMG_GRID_XMLY(52),
        /**53 喜马拉雅新版零屏，3%专辑*/
        TOP_TXT_XMLY(53),
        /**54 喜马拉雅分类类型*/
        ITEM_TOP_TXT_CELL_CATEGORY_XMLY(54),
        /**
         * STYLE_55 through STYLE_64 each carry their code in the name, and each has a case of the
         * same number in toFormStyle(int).
         */
        STYLE_55(55),
        STYLE_56(56),
        STYLE_57(57),
        STYLE_58(58),
        STYLE_59(59),
        STYLE_60(60),
        STYLE_61(61),
        STYLE_62(62),
        STYLE_63(63),
        STYLE_64(64),       
        ;

        /**
         * Layout code as sent; for every constant except NONE, toFormStyle(int) maps this same
         * number back to the constant, so value and the switch must be edited together.
         */
        public final int value;

        /**
         * Private, as enum constructors must be; it only stores the code, so each constant's value
         * is fixed at class load.
         */
        private FormStyle(int value)
        {
            this.value = value;
        }

        /**
         * Delegates text codes to the int overload; -1 is the fallback handed to
         * BaseNdData.parseInt, and since -1 has no case, that fallback yields NONE. Example: "47"
         * becomes 47 and returns STYLE_47.
         */
        public static FormStyle toFormStyle(String stType)
        {
            return toFormStyle(BaseNdData.parseInt(stType, -1));
        }

        /**
         * The lookup is a switch, not a scan of values(), so the result for each code comes from
         * the cases below and not from the value fields.
         */
        public static FormStyle toFormStyle(int nType)
        {
            // style starts at NONE, and only a matching case replaces it.
            FormStyle style = NONE;
            // Values with no case here, such as 17 and 21 to 40, fall to NONE.
            // The wire value 19 maps to DETAIL_BOTTOM_ACTIONS (19).
            switch (nType)
            {
                case 1:
                    style = WIN_AD;
                    break;
                case 2:
                    style = TOP_IMG;
                    break;
                case 3:
                    style = TOP_TXT;
                    break;
                case 4:
                    style = WIN_MIX;
                    break;
                case 5:
                    style = WIN_MESSAGE;
                    break;
                case 6:
                    style = WIDGET_PAGE;
                    break;
                case 7:
                    style = OPT_WIDGET_BUTTON;
                    break;
                case 8:
                    style = DETAIL_WEB;
                    break;
                case 9:
                    style = COMMENT;
                    break;
                case 10:
                    style = DETAIL_HERO;
                    break;
                case 11:
                    style = DETAIL_HASTEN;
                    break;
                case 12:
                    style = SIGN_IN;
                    break;
                case 13:
                    style = LINEAR_SCROLLING;
                    break;
                case 14:
                    style = WIN_EDIT;
                    break;
                case 15:
                    style = INIT_PUSH;
                    break;
                case 16:
                    style = COMMENT_APPROVE;
                    break;
                // Codes 18 and 19 follow 16 directly; there is no case 17.
                case 18:
                    style = HEAD_AD;
                    break;               
                case 19:
                    style = DETAIL_BOTTOM_ACTIONS;
                    break;
                case 20:
                    style = LINEAR_GIFT_SCROLLING;
                    break;
                // The high block starts here: cases 41 to 64 each map to the constant whose value
                // is the same number.
                case 41:
                    style = TOP_IMG_GRID;
                    break;
                case 42:
                    style = CATEGORY_TAG;
                    break;
                case 43:
                    style = GIFT_SCROLL_NEW;
                    break;
                case 44:
                    style = LINK_URL;
                    break;
                case 45:
                    style = SPECIAL_TOPIC;
                    break;
                case 46:
                    style = STYLE_46;
                    break;
                case 47:
                    style = STYLE_47;
                    break;
                case 48:
                    style = STYLE_48;
                    break;
                case 49:
                    style = STYLE_49;
                    break;
                case 50:
                    style = STYLE_50;
                    break;
                case 51:
                    style = MONTH_PATMENT;
                    break;
                case 52:
                    style = TOP_IMG_GRID_XMLY;
                    break;
                case 53:
                    style = TOP_TXT_XMLY;
                    break;
                case 54:
                    style = ITEM_TOP_TXT_CELL_CATEGORY_XMLY;
                    break;
                case 55:
                    style = STYLE_55;
                    break;
                case 56:
                    style = STYLE_56;
                    break;
                case 57:
                    style = STYLE_57;
                    break;
                case 58:
                    style = STYLE_58;
                    break;
                case 59:
                    style = STYLE_59;
                    break;
                case 60:
                    style = STYLE_60;
                    break;
                case 61:
                    style = STYLE_61;
                    break;
                case 62:
                    style = STYLE_62;
                    break;
                case 63:
                    style = STYLE_63;
                    break;
                case 64:
                    style = STYLE_64;
                    break;                    
                // Codes above 64 and all negatives take this branch and keep style at NONE.
                default:
                    break;
            }

            return style;
        }
    }
    
    /*************************** FormStyle 窗体布局 end **************************/

    /*************************** AnimateType 打开窗口的样式 **************************/

    public enum AnimateType
    {
        /**
         * NONE is returned for every code other than 1 to 4.
         */
        NONE(-1),
        /**1 像左滑入*/  
        TO_LEFT(1),
        /**2 向右滑入*/  
        TO_RIGHT(2),
        /**3 向上滑入*/  
        TO_TOP(3),
        /**4 向下滑入*/  
        TO_BOTTOM(4);

        /**
         * Animation code as sent; toAnimateType(int) maps each of 1 to 4 back to the constant with
         * that value.
         */
        public final int value;

        private AnimateType(int value)
        {
            this.value = value;
        }

        /**
         * Text codes go through BaseNdData.parseInt with -1 as fallback, which the switch turns
         * into NONE; "3" gives TO_TOP.
         */
        public static AnimateType toAnimateType(String stType)
        {
            return toAnimateType(BaseNdData.parseInt(stType, -1));
        }

        public static AnimateType toAnimateType(int nType)
        {
            // Starts at NONE so that any code without a case, such as 0 or 5, returns it
            // unchanged.
            AnimateType type = NONE;
            switch (nType)
            {
                case 1:
                    type = TO_LEFT;
                    break;
                case 2:
                    type = TO_RIGHT;
                    break;
                case 3:
                    type = TO_TOP;
                    break;
                case 4:
                    type = TO_BOTTOM;
                    break;
                default:
                    break;
            }

            return type;
        }
    }
    
    /*************************** AnimateType 打开窗口的样式 **************************/
    
    /*************************** RewardImgType 签到 **************************/

    public enum RewardImgType
    {
        /**
         * NONE is kept apart from INIT because 0 is a real state here: code 0 yields INIT, while
         * -1 and anything outside 0 to 2 yield NONE.
         */
        NONE(-1),
        /**0 初始*/
        INIT(0),
        /**1 未签到*/
        UNSIGN(1),
        /**2 已签到*/
        SIGNED(2);
        
        /**
         * Sign-in image state code; 0, 1 and 2 map back to INIT, UNSIGN and SIGNED.
         */
        public final int value;

        private RewardImgType(int value)
        {
            this.value = value;
        }

        /**
         * -1 is the fallback handed to BaseNdData.parseInt; if it comes back, the switch gives
         * NONE rather than INIT, so the fallback is not mistaken for the initial state.
         */
        public static RewardImgType toRewardImgType(String stType)
        {
            return toRewardImgType(BaseNdData.parseInt(stType, -1));
        }

        public static RewardImgType toRewardImgType(int nType)
        {
            RewardImgType type = NONE;
            switch (nType)
            {
                // Unlike AnimateType, code 0 is a valid state here and maps to INIT.
                case 0:
                    type = INIT;
                    break;
                case 1:
                    type = UNSIGN;
                    break;
                case 2:
                    type = SIGNED;
                    break;
                // Codes 3 and above, and negatives, leave type as NONE.
                default:
                    break;
            }

            return type;
        }
    }
    
    /*************************** RewardImgType 签到 **************************/
    
    /*************************** Frame 响应窗体 **************************/
    public enum ClientFrameType
    {
        /**
         * NONE exists as a constant, but toClientFrameType never returns it: the switch starts
         * from CLIENT, and its cases yield only CLIENT or WEB.
         */
        NONE(-1),
        /**<br>0 打开Server自带的窗体*/
        CLIENT(0),
        /**<br>1 打开网页*/
        WEB(1);
        
        /**
         * Frame code; 0 opens a server-defined window, 1 a web page, per the constant docs.
         */
        public final int value;

        private ClientFrameType(int value)
        {
            this.value = value;
        }

        /**
         * The -1 fallback passed to BaseNdData.parseInt is not a case, so it ends as CLIENT; "1"
         * gives WEB.
         */
        public static ClientFrameType toClientFrameType(String stType)
        {
            return toClientFrameType(BaseNdData.parseInt(stType, -1));
        }

        public static ClientFrameType toClientFrameType(int nType)
        {
            // 未知类型按CLIENT处理
            ClientFrameType type = CLIENT;
            switch (nType)
            {
                case 0:
                    type = CLIENT;
                    break;
                case 1:
                    type = WEB;
                    break;
                // Any code other than 0 or 1 keeps the starting CLIENT.
                default:
                    break;
            }

            return type;
        }
    }
    
    /**
     * Server自带窗体
     */
    public enum FrameNameType
    {
        /**
         * NONE is the result for every parsed code except 1.
         */
        NONE(-1),
        /** 1, 客户端自身窗体 */
        CLIENT(1);

        public final int value;

        private FrameNameType(int value)
        {
            this.value = value;
        }

        /**
         * Only a String overload exists; the parsed code 1 gives CLIENT, and every other int,
         * including the -1 fallback, gives NONE. This CLIENT has value 1, whereas
         * ClientFrameType.CLIENT has value 0, so the two code spaces are not interchangeable.
         */
        public static FrameNameType toClientFrameNameType(String stType)
        {
            FrameNameType type = NONE;
            switch (BaseNdData.parseInt(stType, -1))
            {
                case 1:
                    type = CLIENT;
                    break;
                default:
                    break;
            }

            return type;
        }
    }
    /**
     * 客户端评论窗体编辑类型
     */
    public enum FrameCommentType
    {
        /**
         * NONE is returned for every code outside 1 to 5.
         */
        NONE(-1),
        /** 1 普通评论 */
        COMMON_COMMENT(1),
        /** 2 打赏评论 */
        REWARD_COMMENT(2),
        /** 3 书摘评论 */
        NOTE_COMMENT(3),
        /** 4 月度票评论 */
        TICKET_COMMENT(4),
        /** 5 催更评论 */
        HASTEN_COMMENT(5);

        /**
         * Comment edit type code; each of 1 to 5 is parsed back to the constant with the same
         * value.
         */
        public final int value;

        private FrameCommentType(int value)
        {
            this.value = value;
        }

        /**
         * Codes 1 to 5 map to the constant with the same value; the -1 fallback and any other int
         * give NONE. Example: "4" returns TICKET_COMMENT.
         */
        public static FrameCommentType toFrameCommentType(String stType)
        {
            FrameCommentType type = NONE;
            switch (BaseNdData.parseInt(stType, -1))
            {
                case 1:
                    type = COMMON_COMMENT;
                    break;
                case 2:
                    type = REWARD_COMMENT;
                    break;
                case 3:
                    type = NOTE_COMMENT;
                    break;
                case 4:
                    type = TICKET_COMMENT;
                    break;
                case 5:
                    type = HASTEN_COMMENT;
                    break;
                // Codes 0, 6 and above, and negatives, leave type as NONE.
                default:
                    break;
            }

            return type;
        }
    }

    public enum FrameUserDoType
    {
        /**
         * NONE is what toFrameUserDoType returns for any code it does not list, including the 0 it
         * passes as parse fallback.
         */
        NONE(-1),

        /** 1 收藏书籍 */
        FAVORITE(1),
        /** 2 鲜花书籍 */
        FLOWER(2),
        /** 3 臭蛋书籍 */
        EGG(3),
        /** 4 评论书籍 */
        COMMENT(4),
        /** 5 打赏书籍 */
        REWARD(5),
        /** 6 点评月度票 */
        TICKET(6),
        /** 7书摘书籍 */
        NOTE(7),
        /** 8催更书籍 */
        HASTEN(8),
        /**9 付费章节*/
        CHAPTER(9),
        /**10付费批量章节*/
        BATCH(10),
        /**11客户端评论回复评论*/
        REVERT_COMMENT(11),
        /**12客户端评论回复回复*/
        REVERT_REVERT(12),
        /**13推荐举报点赞*/
        COMMEND(13),
        /**14 脾气*/
        SNOOTY(14),
        /**15 回复打赏评论*/
        REWARD_COMMENT(15),

        HERO(16),
        FEEDBACK(17),
        /**18 每日签到*/
        SGIN_IN(18),
        /**19 自动购买批量章节*/
        AUTO_PAY(19),
        /**20 发送礼物**/
        SEND_GIFT(20),
        /**23 ios专用,待领取消息的数字**/
        IOS_PUSH_NEW_COUNT(23),
        /**24 图书纸包加载统计的委托后台类型 **/
        BOOK_FORM_STAT(24),
        /**25 搜索界面 连载状态、免费类型 **/
        SEARCH_FILTER(25),
        
        /**
         * Codes jump from 25 to 29; gaps such as 21, 22 and 26 to 28 have no constant and parse to
         * NONE.
         */
        OUTER_COMMENT(29),
        
        OUTER_UP(30),
        OUTER_SX(31),
        
        /**34 发送赠送礼包 **/
        SEND_PRESENT(34),    
        /**35 获取收费小说内容 **/
        GET_CM_CONTENT(35),
        
        /** 37 发布书评 */
        COMMENT_NEW(37),

        /**
         * 38 epub电子书章节信息
         */
        CHAPTER_EPUB(38),

        /**
         * 39 epub电子书阅读信息
         */
        READ_EPUB(39),

        /**
         * 道具下载信息
         */
        DOWNLOAD_EPUB(40),
        
        /**
         * 41,月度超值支付
         */
        MONTHPAYMENT(41),
        
        /**
         * 42,动漫分类筛选下拉列表的数据
         */
        CARTOON_CATEGORY(42),
        
        /**
         * 43,U17 动漫分类筛选下拉列表的数据
         */
        CARTOON_CATEGORY_U17(43),
        
        /**
         * 44,动漫批量订阅
         */
        CARTOON_BATCH_BUY(44);

        /**
         * Action code as sent; a new constant also needs a case with the same number in
         * toFrameUserDoType, because the lookup reads the switch, not this field.
         */
        public final int value;

        private FrameUserDoType(int value)
        {
            this.value = value;
        }

        /**
         * Uses 0, not -1, as the BaseNdData.parseInt fallback; 0 has no case, so the result is
         * still NONE. Example: "18" gives SGIN_IN, whose value is 18.
         */
        public static FrameUserDoType toFrameUserDoType(String stType)
        {
            FrameUserDoType type = NONE;
            switch (BaseNdData.parseInt(stType, 0))
            {
                case 1:
                    type = FAVORITE;
                    break;
                case 2:
                    type = FLOWER;
                    break;
                case 3:
                    type = EGG;
                    break;
                case 4:
                    type = COMMENT;
                    break;
                case 5:
                    type = REWARD;
                    break;
                case 6:
                    type = TICKET;
                    break;
                case 7:
                    type = NOTE;
                    break;
                case 8:
                    type = HASTEN;
                    break;
                case 9:
                    type = CHAPTER;
                    break;
                case 10:
                    type = BATCH;
                    break;

                case 11:
                    type = REVERT_COMMENT;
                    break;
                case 12:
                    type = REVERT_REVERT;
                    break;
                case 13:
                    type = COMMEND;
                    break;
                case 14:
                    type = SNOOTY;
                    break;
                case 15:
                    type = REWARD_COMMENT;
                    break;
                // Codes 16 and 17 map to HERO and FEEDBACK, which carry no javadoc but follow the
                // same same-number rule.
                case 16:
                    type = HERO;
                    break;
                case 17:
                    type = FEEDBACK;
                    break;
                case 18:
                    type = SGIN_IN;
                    break;
                case 19:
                    type = AUTO_PAY;
                    break;
                case 20:
                    type = SEND_GIFT;
                    break;
                case 23:
                    type = IOS_PUSH_NEW_COUNT;
                    break;
                case 24:
                    type = BOOK_FORM_STAT;
                    break;
                case 25:
                    type = SEARCH_FILTER;
                    break;
                case 29:
                    type = OUTER_COMMENT;
                    break;
                case 30:
                    type = OUTER_UP;
                    break;
                case 34:
                    type = SEND_PRESENT;
                    break;
                case 35:
                    type = GET_CM_CONTENT;
                    break;
                case 37:
                    type = COMMENT_NEW;
                    break;
                case 38:
                    type = CHAPTER_EPUB;
                    break;
                case 39:
                    type = READ_EPUB;
                    break;
                case 40:
                    type = DOWNLOAD_EPUB;
                    break;
                case 41:
                    type = MONTHPAYMENT;
                    break;
                case 42:
                    type = CARTOON_CATEGORY;
                    break;
                case 43:
                    type = CARTOON_CATEGORY_U17;
                    break;
                case 44:
                    type = CARTOON_BATCH_BUY;
                    break;
                // Codes without a case, including 32, 33, 36 and anything above 44, leave type as
                // NONE.
                default:
                    break;
            }

            return type;
        }
    }

    public enum FrameNDAction
    {
        /**
         * NONE covers codes 6 to 10 and every other code outside 1 to 5 and 11 to 13.
         */
        NONE(-1),
        /**<br>1 接口请求，并在阅读状态栏显示 获取小说内容*/
        READ_BYTE(1),
        /**<br>2 接口请求，不显示阅读内容*/
        READ_AJAX(2),
        /**<br>3 活动界面点击请求*/
        READ_USERDO(3),
        /**<br>4 窗口点击请求*/
        READ_COMMENT(4),
        /**<br>5 操作成功后，显示share单独加载的样式信息*/
        READ_USER_MESSAGE(5),
        /**<br>11 在线听书内容*/
        LISTEN_ONLINE(11),
        /**<br>12 在线小说，在阅读状态栏显示 鲜花、臭蛋、评论信息*/
        READ_ONLINE(12),
        PAY_PANDA_COIN(13),
        ;

        /**
         * Request action code; 1 to 5 and 11 to 13 each parse back to the constant with the same
         * value.
         */
        public final int value;

        private FrameNDAction(int value)
        {
            this.value = value;
        }

        /**
         * Switches directly on the parsed code, with -1 as fallback; "12" gives READ_ONLINE, while
         * "8" gives NONE.
         */
        public static FrameNDAction toFrameNDAction(String stType)
        {
            FrameNDAction action = NONE;
            switch (BaseNdData.parseInt(stType, -1))
            {
                case 1:
                    action = READ_BYTE;
                    break;
                case 2:
                    action = READ_AJAX;
                    break;
                case 3:
                    action = READ_USERDO;
                    break;
                case 4:
                    action = READ_COMMENT;
                    break;
                case 5:
                    action = READ_USER_MESSAGE;
                    break;
                case 11:
                    action = LISTEN_ONLINE;
                    break;
                case 12:
                    action = READ_ONLINE;
                    break;
                case 13:
                    action = PAY_PANDA_COIN;
                    break;
                // The gap 6 to 10 and any code above 13 land here and return NONE.
                default:
                    break;
            }

            return action;
        }
    }

    /**
     * 图形类型，用于设置图形是否显示
     */
    public enum ImageType
    {
        /**
         * NONE is returned for every code outside 1 to 10.
         */
        NONE(-1),
        /**<br>1 正面显示，风格采用ImgStyle*/
        AFFICHE(1),
        /**<br>2 右上角显示，风格采用ImgStyle*/
        ASSORT(2),
        /**<br>3 底部全部显示*/
        ARRAY(3),
        /**<br>4 底部，大尺寸*/
        SUBJECT(4),
        /**<br>5 充值界面，大尺寸*/
        PAYMENT(5),
        /**<br>6 在阅读面板，显示鲜花、臭蛋*/
        RECITE(6),
        /**<br>7 在阅读面板，显示批量订阅*/
        ONLINE(7),
        /**<br>8 在阅读面板，显示扣除K币*/
        COIN(8),
        /**<br>9 在详情页，显示打赏*/
        DETAIL_COMMEND(9),
        /**<br>10 在阅读面板，显示赠送礼物*/
        DETAIL_REVERT(10);

        /**
         * Image placement code; 1 to 10 each parse back to the constant with the same value.
         */
        public final int value;

        private ImageType(int value)
        {
            this.value = value;
        }

        /**
         * Parses with fallback 0, which, like every code outside 1 to 10, gives NONE; "9" gives
         * DETAIL_COMMEND.
         */
        public static ImageType toImageType(String stType)
        {
            ImageType type = NONE;
            switch (BaseNdData.parseInt(stType, 0))
            {
                case 1:
                    type = AFFICHE;
                    break;
                case 2:
                    type = ASSORT;
                    break;
                case 3:
                    type = ARRAY;
                    break;
                case 4:
                    type = SUBJECT;
                    break;
                case 5:
                    type = PAYMENT;
                    break;
                case 6:
                    type = RECITE;
                    break;
                case 7:
                    type = ONLINE;
                    break;
                case 8:
                    type = COIN;
                    break;
                case 9:
                    type = DETAIL_COMMEND;
                    break;
                case 10:
                    type = DETAIL_REVERT;
                    break;
                // Code 0, negatives and codes above 10 keep type at NONE.
                default:
                    break;
            }

            return type;
        }
    }

    /**
     * CSS3 ANDROID 专用,EPUB专用
     */
    public enum ByteInterfaceType
    {
        /**
         * -1 按照老版本处理
         */
        NONE(-1),
        /**
         * <br>1 首页信息
         */
        HOME(1),
        /**
         * <br>2 小说信息(txt\pdf\jar)
         */
        NOVEL(2),
        /**
         * <br>3 电子书信息(epub)
         */
        EBOOK(3),

        /**
         * <br>4 周刊信息(cdz)
         */
        EZINE(4),
        /**
         * <br>5 动漫信息（cdz)
         */
        CARTOON(5),
        
        /**
         * 6.详情接口
         */
        DETAIL(6),        
        /**
         * 7.搜索
         */
        SEARCH(7)

        ;
        /**
         * Interface code; 1 to 7 map back to the constant with the same value in
         * toByteInterfaceType.
         */
        public final int value;

        private ByteInterfaceType(int value)
        {
            this.value = value;
        }

        /**
         * The -1 fallback and unknown codes give NONE, the constant documented as old-version
         * handling, so an unrecognised code is not an error here but that mode. Example: "3" gives
         * EBOOK.
         */
        public static ByteInterfaceType toByteInterfaceType(String stType)
        {
            ByteInterfaceType type = NONE;
            switch (BaseNdData.parseInt(stType, -1))
            {
                case 1:
                    type = HOME;
                    break;
                case 2:
                    type = NOVEL;
                    break;
                case 3:
                    type = EBOOK;
                    break;
                case 4:
                    type = EZINE;
                    break;
                case 5:
                    type = CARTOON;
                    break;
                case 6:
                    type = DETAIL;
                    break;
                case 7:
                    type = SEARCH;
                    break;                    
                // Codes outside 1 to 7 keep type at NONE.
                default:
                    break;
            }

            return type;
        }
    }

    /**
     * 动漫排行方式
     */
    public enum CartoonFormRank
    {
        /**
         * The value fields 6, 7 and 8 of the last three constants differ from the codes 3, 4 and 5
         * that toEZineFormRank maps to them.
         */
        NONE(-1),
        HOT(0),
        FAVORITE(1),
        DOWNLOAD(2),
        NET_COMMEND(6),
        COMP_WEEK(7),
        COMP_MONTH(8);

        /**
         * Rank value; for NET_COMMEND, COMP_WEEK and COMP_MONTH it is not the code this enum
         * parses from.
         */
        public final int value;

        private CartoonFormRank(int value)
        {
            this.value = value;
        }

        /**
         * Codes 0 to 2 map to constants with the same value; 3, 4 and 5 map to NET_COMMEND,
         * COMP_WEEK and COMP_MONTH, whose values are 6, 7 and 8, so parsing "4" and reading value
         * gives 7. Codes 6 to 8 themselves give NONE.
         */
        public static CartoonFormRank toEZineFormRank(String stType)
        {
            CartoonFormRank rank = NONE;
            switch (BaseNdData.parseInt(stType, -1))
            {
                case 0:
                    rank = HOT;
                    break;
                case 1:
                    rank = FAVORITE;
                    break;
                case 2:
                    rank = DOWNLOAD;
                    break;
                case 3:
                    rank = NET_COMMEND;
                    break;
                case 4:
                    rank = COMP_WEEK;
                    break;
                case 5:
                    rank = COMP_MONTH;
                    break;
                // Codes 6 and above, and the -1 fallback, keep rank at NONE.
                default:
                    break;
            }

            return rank;
        }
    }

    /**
     * 周刊排行方式
     */
    public enum EZineFormRank
    {
        /**
         * NONE is returned for -1 and every code outside 0 to 5.
         */
        NONE(-1),
        HOT(0),
        FAVORITE(1),
        DOWNLOAD(2),
        SELL_GROSS(3),
        SELL_WEEK(4),
        SELL_MONTH(5);

        /**
         * Every constant apart from NONE is parsed from the code equal to its value, 0 to 5.
         */
        public final int value;

        private EZineFormRank(int value)
        {
            this.value = value;
        }

        /**
         * The -1 fallback and codes above 5 give NONE; "3" gives SELL_GROSS.
         */
        public static EZineFormRank toEZineFormRank(String stType)
        {
            EZineFormRank rank = NONE;
            switch (BaseNdData.parseInt(stType, -1))
            {
                case 0:
                    rank = HOT;
                    break;
                case 1:
                    rank = FAVORITE;
                    break;
                case 2:
                    rank = DOWNLOAD;
                    break;
                case 3:
                    rank = SELL_GROSS;
                    break;
                case 4:
                    rank = SELL_WEEK;
                    break;
                case 5:
                    rank = SELL_MONTH;
                    break;
                default:
                    break;
            }

            return rank;
        }
    }

    /**
     * 电子书排行方式
     */
    public enum EBookFormRank
    {
        /**
         * Code 0 is HOT, so only codes outside 0 to 8 give NONE.
         */
        NONE(-1),
        HOT(0),
        FAVORITE(1),
        ATTENTION(2),
        REWARD(3),
        TICKET_MONTH(4),
        DOWNLOAD(5),
        SELL_GROSS(6),
        SELL_WEEK(7),
        SELL_MONTH(8);

        /**
         * Rank value; each constant apart from NONE is parsed from the code equal to this number.
         */
        public final int value;

        private EBookFormRank(int value)
        {
            this.value = value;
        }

        /**
         * Same-number mapping for codes 0 to 8; unlike CartoonFormRank, no code is remapped.
         * Example: "5" gives DOWNLOAD with value 5.
         */
        public static EBookFormRank toEBookFormRank(String stType)
        {
            EBookFormRank rank = NONE;
            switch (BaseNdData.parseInt(stType, -1))
            {
                case 0:
                    rank = HOT;
                    break;
                case 1:
                    rank = FAVORITE;
                    break;
                case 2:
                    rank = ATTENTION;
                    break;
                case 3:
                    rank = REWARD;
                    break;
                case 4:
                    rank = TICKET_MONTH;
                    break;
                case 5:
                    rank = DOWNLOAD;
                    break;
                case 6:
                    rank = SELL_GROSS;
                    break;
                case 7:
                    rank = SELL_WEEK;
                    break;
                case 8:
                    rank = SELL_MONTH;
                    break;
                default:
                    break;
            }

            return rank;
        }
    }

    /**
     * 小说排行方式
     */
    public enum NovelFormRank
    {
        /**
         * NONE is returned for -1 and any code above 8.
         */
        NONE(-1),
        HOT(0),
        FAVORITE(1),
        ATTENTION(2),
        REWARD(3),
        TICKET_MONTH(4),
        READ(5),
        NET_COMMEND(6),
        COMP_WEEK(7),
        COMP_MONTH(8);

        /**
         * Rank value, equal to the code the lookup parses for each constant.
         */
        public final int value;

        private NovelFormRank(int value)
        {
            this.value = value;
        }

        /**
         * Codes 0 to 8 map to the constant with the same value; unlike CartoonFormRank, where
         * NET_COMMEND, COMP_WEEK and COMP_MONTH come from codes 3 to 5, here they come from 6, 7
         * and 8.
         */
        public static NovelFormRank toNovelFormRank(String stType)
        {
            NovelFormRank rank = NONE;
            switch (BaseNdData.parseInt(stType, -1))
            {
                case 0:
                    rank = HOT;
                    break;
                case 1:
                    rank = FAVORITE;
                    break;
                case 2:
                    rank = ATTENTION;
                    break;
                case 3:
                    rank = REWARD;
                    break;
                case 4:
                    rank = TICKET_MONTH;
                    break;
                case 5:
                    rank = READ;
                    break;
                case 6:
                    rank = NET_COMMEND;
                    break;
                case 7:
                    rank = COMP_WEEK;
                    break;
                case 8:
                    rank = COMP_MONTH;
                    break;
                default:
                    break;
            }

            return rank;
        }
    }

    /**
     * 英雄榜区域类型
     */
    public enum HeroAreaType
    {
        /**
         * NONE is never returned by toHeroAreaType: the switch starts from HERO, and each case
         * yields HERO, HERO_MORE or HERO_MORE_INFO.
         */
        NONE(-1),
        HERO(1),
        HERO_MORE(2),
        HERO_MORE_INFO(3);

        /**
         * Each value is one more than the code the lookup reads for that constant.
         */
        public final int value;

        private HeroAreaType(int value)
        {
            this.value = value;
        }

        /**
         * Uses 1 as the parse fallback; handed to the int overload, 1 yields HERO_MORE, not HERO.
         */
        public static HeroAreaType toHeroAreaType(String stType)
        {
            return toHeroAreaType(BaseNdData.parseInt(stType, 1));
        }

        /**
         * Codes are shifted by one against the value fields: code 0 gives HERO (value 1), 1 gives
         * HERO_MORE (2), 2 gives HERO_MORE_INFO (3). Any other code, including -1 and 3, gives
         * HERO.
         */
        public static HeroAreaType toHeroAreaType(int nType)
        {
            HeroAreaType type = HERO;
            switch (nType)
            {
                case 0:
                    type = HERO;
                    break;
                case 1:
                    type = HERO_MORE;
                    break;
                case 2:
                    type = HERO_MORE_INFO;
                    break;
                default:
                    break;
            }

            return type;
        }
    }

    /*************************** Frame 响应窗体 end **************************/
    
    
    
    /*************************** SelectModel 选择模式 **************************/
    
    /**
     * 选择模式
     */
    public enum SelectModel
    {
        /**<br>0 单选模式，响应事件*/
        RADIO(0),
        /**<br>1 多选模式，响应事件*/
        MULTI(1);

        /**
         * Selection mode code; only 0 and 1 are defined, and there is no NONE constant.
         */
        public final int value;

        private SelectModel(int value)
        {
            this.value = value;
        }

        /**
         * The -1 fallback goes to the default branch and gives RADIO, so an unknown code selects
         * single mode.
         */
        public static SelectModel toSelectModel(String stType)
        {
            return toSelectModel(BaseNdData.parseInt(stType, -1));
        }

        /**
         * Only 1 yields MULTI; every other int yields RADIO.
         */
        public static SelectModel toSelectModel(int nType)
        {
            SelectModel type = RADIO;
            switch (nType)
            {
                case 0:
                    type = RADIO;
                    break;
                case 1:
                    type = MULTI;
                    break;
                default:
                    break;
            }

            return type;
        }
    }

    /*************************** SelectModel 选择模式 end **************************/
    
    
    /*************************** DisplayModel 显示模式 **************************/
    
    /**
     * 显示模式
     */
    public enum DisplayModel
    {
        /**<br>0 每一个图形开始为一行，图形内容的宽度为默认最大宽度屏幕宽度的1 / 2尺寸！*/
        INLINE(0),
        /**<br>1 每一个图形独占一行，图形占满屏幕！*/
        BLOCK(1);

        /**
         * Display mode code; there is no NONE, so the lookup always returns INLINE or BLOCK.
         */
        public final int value;

        private DisplayModel(int value)
        {
            this.value = value;
        }

        /**
         * Only code 1 gives BLOCK; -1 and every other code give INLINE.
         */
        public static DisplayModel toDisplayModel(String stType)
        {
            return toDisplayModel(BaseNdData.parseInt(stType, -1));
        }

        public static DisplayModel toDisplayModel(int nType)
        {
            DisplayModel type = INLINE;
            switch (nType)
            {
                case 0:
                    type = INLINE;
                    break;
                case 1:
                    type = BLOCK;
                    break;
                default:
                    break;
            }

            return type;
        }
    }

    /*************************** DisplayModel 显示模式 end **************************/

    /**
     * 对齐方式
     */
    public enum AlignType
    {
        /** 靠左显示 */
        LEFT,
        /** 居中显示 */
        CENTER,
        /** 靠右显示 */
        RIGHT;

        /**
         * AlignType has no value field; codes are tied to constants only by the switch below. The
         * fallback here is 0, which gives LEFT.
         */
        public static AlignType toAlignType(String stType)
        {
            return toAlignType(BaseNdData.parseInt(stType, 0));
        }

        /**
         * Code 1 gives CENTER and 2 gives RIGHT; any other code, like 0 or the fallback, gives
         * LEFT.
         */
        public static AlignType toAlignType(int nType)
        {
            AlignType type = LEFT;
            switch (nType)
            {
                case 0:
                    type = LEFT;
                    break;
                case 1:
                    type = CENTER;
                    break;
                case 2:
                    type = RIGHT;
                    break;
                default:
                    break;
            }

            return type;
        }
    }

    /*************************** ImgType 图片类型 **************************/

    /***
     * 尺寸定义
     */
    public enum ImgType{
        BOOK_COVER(0), // 书籍封面
        APP_LOGO(1),     // APP图标
        NEWS_COVER(2), // 新闻图片
        ;
        
        /**
         * Image size kind code; the lookup maps 0, 1 and 2 back to the constant with that value.
         */
        public final int value;

        private ImgType(int value)
        {
            this.value = value;
        }

        /**
         * The -1 fallback takes the default branch and yields BOOK_COVER, the same as code 0.
         */
        public static ImgType toImgType(String stType)
        {
            return toImgType(BaseNdData.parseInt(stType, -1));
        }

        public static ImgType toImgType(int nType)
        {
            // Starts at BOOK_COVER, so there is no NONE result and unknown codes read as book
            // covers.
            ImgType type = BOOK_COVER;
            switch (nType)
            {
                case 0:
                    type = BOOK_COVER;
                    break;
                case 1:
                    type = APP_LOGO;
                    break;
                case 2:
                    type = NEWS_COVER;
                    break;
                default:
                    break;
            }

            return type;
        }
    }

    /**
     * 右侧显示模式
     */
    public enum RightModel
    {
        /**
         * Only constant; toRightModel returns COMPATIBLE for every input, so the parsed code never
         * changes the outcome.
         */
        COMPATIBLE(0);

        public final int value;

        private RightModel(int value)
        {
            this.value = value;
        }

        public static RightModel toRightModel(String stType)
        {
            return toRightModel(BaseNdData.parseInt(stType, -1));
        }

        public static RightModel toRightModel(int nType)
        {
            RightModel type = COMPATIBLE;
            switch (nType)
            {
                case 0:
                    type = COMPATIBLE;
                    break;
                default:
                    break;
            }

            return type;
        }
    }

    /*************************** ShowRightLabel 显示右下角标 **************************/


    /**
     * 显示右下角标
     */
    public static class ShowRightLabel{
        /**
         *  不显示任何角标
         */
        public static final int NONE = 0x0;
        /**2 大女主 右下角*/
        public static final int RIGHT_LABEL = 0x01 << 1;
        /**4 新标识 右下角*/
        public static final int NEW_RIGHT_LABEL = 0x01 << 2;
        

        /**
         * True when every bit of compare is also set in source. Example: source 6 (RIGHT_LABEL |
         * NEW_RIGHT_LABEL) with compare 4 gives 6 & 4 = 4, true; source 4 with compare 6 gives 4,
         * false. Passing NONE (0) as compare is always true.
         */
        public static boolean is(int source, int compare)
        {
            return ((source & compare) == compare);
        }
    }
    
    /*************************** ShowRightLabel 显示右下角标 end **************************/

    /*************************** ShowFormName 列表加载方式和显示样式 **************************/
    
    /**
     * 列表加载方式和显示样式
     */
    public static class ShowFormName{         
        /**0 不显示任何小说书架样式*/
        public static final int NONE = 0x0;        
        /**2 小说，没有文字的效果*/
        public static final int NOVEL = 0x01 << 1;        
        /** 4, 显示文字的效果 */
        public static final int BOOK = 0x01 << 2;
        
        /**
         * Same all-bits test as ShowRightLabel.is; source 6 contains both NOVEL (2) and BOOK (4).
         */
        public static boolean is(int source, int compare)
        {
            return ((source & compare) == compare);
        }

        /**
         * Splits a comma list of codes and ORs the mask for each; empty or null text gives NONE,
         * since TextUtils.isEmpty is true for both. Example: "1,2" gives 2 | 4 = 6; "2,9" gives 4
         * | 0 = 4.
         */
        public static int toShowFormName(String sztype)
        {
            int nType = NONE;
            if(!TextUtils.isEmpty(sztype)){
                String[] array = sztype.split(",");
                if(array != null && array.length > 0){
                    int nLen = array.length;
                    for(int i = 0; i < nLen; ++i){
                        // The first element is assigned rather than OR-ed; since nType starts at
                        // NONE (0), the result equals OR-ing all elements.
                        if( i == 0){
                            nType  = toShowFormName(BaseNdData.parseInt(array[i], -1));
                        }else{
                            nType = toShowFormName(BaseNdData.parseInt(array[i], -1)) | nType;
                        }
                    }
                }
            }
            
            return nType;
        }
        
        /**
         * Maps one code to a bit: 1 gives NOVEL (2) and 2 gives BOOK (4), so a code is not its own
         * bit value. Other codes, including the -1 fallback used above, give NONE and add no bit.
         */
        public static int toShowFormName(int nType)
        {
            int n = NONE;
            switch (nType)
            {
                case 1:
                    n = NOVEL;
                    break;
                case 2:
                    n = BOOK;
                    break;
                default:
                    break;
            }

            return n;
        }
        
    }
    /*************************** ShowFormName 列表加载方式和显示样式 end **************************/
    
    /***************************** 数据类型定义 *****************************/
    
    /**
     *  数据类型定义
     */
    public enum MockType
    {
        /**
         * NONE is returned for -1 and every code outside 1 to 8.
         */
        NONE(-1),
        /**<br>1 首页*/
        TAB_HOME(1),
        /**<br>2 联运*/
        TAB_COOPERATE(2),
        /**<br>3 分类*/
        TAB_ASSORT(3),
        /**<br>4 详情*/
        DETAIL_RPRCO(4),
        
        /**<br>5 详情划鲜花臭蛋*/
        DETAIL_FLOWER_EGG(5),
        /**<br>6 详情打赏评论*/
        DETAIL_COMMENT_REWARD(6),
        
        /**<br>7 零屏矩形图数据*/
        ZERO_SCREEN_RECTANGLE(7),
        /**<br>8 零屏矩形图与方图数据 */
        ZERO_SCREEN_SQUARE(8);

        /**
         * Data set code; 1 to 8 each parse back to the constant with the same value.
         */
        public final int value;

        private MockType(int value)
        {
            this.value = value;
        }

        /**
         * The -1 fallback has no case and yields NONE; "7" gives ZERO_SCREEN_RECTANGLE.
         */
        public static MockType toMockType(String stType)
        {
            return toMockType(BaseNdData.parseInt(stType, -1));
        }

        public static MockType toMockType(int nType)
        {
            MockType type = NONE;
            switch (nType)
            {
                case 1:
                    type = TAB_HOME;
                    break;
                case 2:
                    type = TAB_COOPERATE;
                    break;
                case 3:
                    type = TAB_ASSORT;
                    break;
                case 4:
                    type = DETAIL_RPRCO;
                    break;
                case 5:
                    type = DETAIL_FLOWER_EGG;
                    break;
                case 6:
                    type = DETAIL_COMMENT_REWARD;
                    break;
                case 7:
                    type = ZERO_SCREEN_RECTANGLE;
                    break;
                case 8:
                    type = ZERO_SCREEN_SQUARE;
                    break;
                default:
                    break;
            }

            return type;
        }
    }

    /*************************** MockType 数据类型定义 end **************************/
    
    /*************************** IsCheck IsCheck **************************/
    
    /**
     *  是否选中/是否必须选择的、是否禁用
     */
    public enum CheckFlag{
        UNCHECK(0), //不选中/不禁用
        CHECK(1)      //选中/禁用 
        ;
        
        /**
         * Flag code; 0 and 1 map back to UNCHECK and CHECK.
         */
        public final int value;

        private CheckFlag (int value)
        {
            this.value = value;
        }
        /**
         * The -1 fallback goes to the default branch and gives UNCHECK, so the fallback reads as
         * not checked.
         */
        public static CheckFlag toCheckFlag (String stType)
        {
            return toCheckFlag (BaseNdData.parseInt(stType, -1));
        }

        /**
         * Only code 1 gives CHECK; every other int gives UNCHECK.
         */
        public static CheckFlag toCheckFlag (int nType)
        {
            CheckFlag type = UNCHECK;
            switch (nType)
            {
                case 0:
                    type = UNCHECK;
                    break;
                case 1:
                    type = CHECK;
                    break;
                default:
                    break;
            }

            return type;
        }
    }

    /*************************** IsCheck IsCheck end **************************/

    /**
     * 书籍操作类型
     */
    public static final class BookOperationType
    {
        /**
         * Plain int codes rather than an enum, so no lookup method exists here; each constant has
         * a distinct value, and 7 is not assigned.
         */
        public static final int TYPE_COLLECT = 0;
        public static final int TYPE_REWARD = 1;
        public static final int TYPE_COMMENT = 2;
        public static final int TYPE_TICKET = 3;
        public static final int TYPE_GIFT = 4;
        public static final int TYPE_READ = 5;
        public static final int TYPE_DOWNLOAD = 6;
        public static final int TYPE_BATCH_BUY = 8;
    }

    /**
     * 文字列表单元格类型
     */
    public enum TopTxtCellType
    {
        ONLY_NAME(0),
        NAME_INTRODUCE(1),
        CATEGORY(2),
        DETAIL(3);

        /**
         * Cell layout code; 0 to 3 each parse back to the constant with that value.
         */
        public final int value;

        private TopTxtCellType(int value)
        {
            this.value = value;
        }

        /**
         * The -1 fallback gives ONLY_NAME, the same as code 0, since the switch default keeps the
         * starting value.
         */
        public static TopTxtCellType toCellType(String stType)
        {
            return toCellType(BaseNdData.parseInt(stType, -1));
        }

        /**
         * Codes 0 to 3 give the constant with that value; unknown codes give ONLY_NAME, as there
         * is no NONE constant.
         */
        public static TopTxtCellType toCellType(int nType)
        {
            TopTxtCellType type = ONLY_NAME;
            switch (nType)
            {
                case 0:
                    type = ONLY_NAME;
                    break;
                case 1:
                    type = NAME_INTRODUCE;
                    break;
                case 2:
                    type = CATEGORY;
                    break;
                case 3:
                    type = DETAIL;
                    break;
                default:
                    break;
            }

            return type;
        }
    }

    /**
     * 用户性别
     */
    public enum USexy
    {
        /**
         * SECRET doubles as the fallback result, so it is distinct from UNKNOWN (3), which only
         * code 3 yields.
         */
        SECRET(0),
        BOY(1),
        GIRL(2),
        UNKNOWN(3);

        public final int value;

        private USexy(int value)
        {
            this.value = value;
        }

        /**
         * With the -1 fallback, the result is SECRET, not UNKNOWN.
         */
        public static USexy toUSexy(String stType)
        {
            return toUSexy(BaseNdData.parseInt(stType, -1));
        }

        /**
         * Codes 0 to 3 give the constant with that value; any other code keeps the starting
         * SECRET.
         */
        public static USexy toUSexy(int nType)
        {
            USexy type = SECRET;
            switch (nType)
            {
                case 0:
                    type = SECRET;
                    break;
                case 1:
                    type = BOY;
                    break;
                case 2:
                    type = GIRL;
                    break;
                case 3:
                    type = UNKNOWN;
                    break;
                default:
                    break;
            }

            return type;
        }
    }
}
