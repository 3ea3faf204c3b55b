/*
 * Static facade over the AnalyticsHelper singleton. Each non-empty method fetches
 * AnalyticsHelper.getInstance() on every call and forwards the context and arguments, so this
 * class holds no state of its own. The lifecycle wrappers reach the helper's init, onProcessKill,
 * onResume and onPause. The event forms differ only in what travels with the event id: nothing,
 * one string value, or a map of string parameters. The constants are the event ids callers pass in
 * as eventId.
 */
package com.tormelin;

import android.content.Context;

import java.util.Map;

public class Analytics {
    // Intentionally empty.
    public static void initTracking(Context context) {
    }

    /**
     * Nothing here guards against a second call, so each call reaches the helper's init again.
     */
    public static void startTracking(Context context) {
        AnalyticsHelper.getInstance().init(context);
    }

    /**
     * Despite its name, this wrapper reaches the helper's onProcessKill, while stopTracking below
     * is the one that reaches onPause. Choose a wrapper by the helper method it calls, not by its
     * own name.
     */
    public static void pauseTracking(Context context) {
        AnalyticsHelper.getInstance().onProcessKill(context);
    }

    /**
     * Forwards to the helper's onResume; its onPause counterpart is reached through stopTracking,
     * not pauseTracking.
     */
    public static void resumeTracking(Context context) {
        AnalyticsHelper.getInstance().onResume(context);
    }

    /**
     * Reaches the helper's onPause, the counterpart of the onResume call in resumeTracking.
     */
    public static void stopTracking(Context context) {
        AnalyticsHelper.getInstance().onPause(context);
    }

    // Intentionally empty.
    public static void clearTracking(Context context) {
    }

    //事件统计
    public static void trackEvent(Context context, String eventId) {
        // Plain event: only the id is sent, with no value and no parameter map.
        AnalyticsHelper.getInstance().trackEvent(context, eventId);
    }

    /** The same as trackEventValue: the label goes with the event as its value. */
    public static void trackEvent(Context context, String eventId, String label) {
        trackEventValue(context, eventId, label);
    }

    /**
     * The third argument, though named id, is sent as the event's value through
     * trackEventWithValue. For example, trackEvent(ctx, READER_FONT_CHANGE, "large") passes
     * through trackEventValue and reaches the helper with "large" as that value.
     */
    public static void trackEventValue(Context context, String eventId, String id) {
        AnalyticsHelper.getInstance().trackEventWithValue(context, eventId, id);
    }

    /**
     * Sends the map as the event's parameters. Keys and values are both strings, so a caller must
     * turn any number into a string before putting it in the map.
     */
    public static void trackEventParams(Context context, String eventId, Map<String, String> params) {
        AnalyticsHelper.getInstance().trackEventWithMap(context, eventId, params);
    }

    /**
     * Numeric ids whose constant names only repeat the value and say nothing of the screen or
     * action. Find their uses before reusing one. Renaming a constant changes nothing that is
     * reported, but changing its value changes the id sent.
     */
    public static final String EVENT_10002 = "10002";
    public static final String EVENT_10004 = "10004";
    public static final String EVENT_10012 = "10012";
    public static final String EVENT_10013 = "10013";
    public static final String EVENT_10014 = "10014";

    /**
     * A second run of consecutive numeric ids; the gaps between runs here are simply values this
     * class does not define.
     */
    public static final String EVENT_10018 = "10018";
    public static final String EVENT_10019 = "10019";
    public static final String EVENT_10020 = "10020";
    public static final String EVENT_10021 = "10021";
    public static final String EVENT_10022 = "10022";

    /**
     * Ids in this run go up by one; a new id added to the run must not repeat one already defined
     * here.
     */
    public static final String EVENT_10029 = "10029";
    public static final String EVENT_10030 = "10030";
    public static final String EVENT_10031 = "10031";
    public static final String EVENT_10032 = "10032";
    public static final String EVENT_10033 = "10033";
    public static final String EVENT_10034 = "10034";

    /**
     * 10045 and 10046 sit ahead of 10035. The order of the declarations carries no meaning; only
     * the string values do.
     */
    public static final String EVENT_10045 = "10045";
    public static final String EVENT_10046 = "10046";
    public static final String EVENT_10035 = "10035";
    public static final String EVENT_10036 = "10036";
    public static final String EVENT_10037 = "10037";
    public static final String EVENT_10038 = "10038";
    public static final String EVENT_10039 = "10039";
    public static final String EVENT_10040 = "10040";
    public static final String EVENT_10041 = "10041";
    public static final String EVENT_10042 = "10042";
    public static final String EVENT_10043 = "10043";
    public static final String EVENT_10044 = "10044";
    /**
     * From here many ids are readable labels: an area and a control joined by underscores, for
     * example 书城 (store), 首页 (home tab) and 充值 (recharge). The label text itself is what gets
     * reported, so every character must stay exactly as written.
     */
    public static final String STORE_HOME_RECHARGE = "书城_首页_充值";
    public static final String STORE_HOME_NEW_BOOKS = "书城_首页_新书";
	public static final String STORE_HOME_FINISHED = "书城_首页_完本";
    public static final String STORE_HOME_MONTHLY = "书城_首页_包月";
    /**
     * The top, left and right ad slots each get a separate label on the home and free tabs, so
     * tracking a new slot or tab needs its own constant.
     */
    public static final String STORE_HOME_TOP_AD = "书城_首页_顶部广告";
    public static final String STORE_FREE_TOP_AD = "书城_免费_顶部广告";
    public static final String STORE_HOME_LEFT_AD = "书城_首页_左边广告";
	public static final String STORE_HOME_RIGHT_AD = "书城_首页_右边广告";
    public static final String STORE_FREE_LEFT_AD = "书城_免费_左边广告";
	public static final String STORE_FREE_RIGHT_AD = "书城_免费_右边广告";
    /**
     * The text carousel ad has one label for the whole store rather than one per tab.
     */
    public static final String STORE_TEXT_CAROUSEL_AD = "书城_文字轮播广告";

    public static final String STORE_SEARCH_BOX = "书城_搜索_搜索框";
    public static final String STORE_DETAIL_AUDIO_PREVIEW = "书城_详情_有声预读";
    public static final String STORE_HOME_MALE = "书城_首页_男频";
    public static final String STORE_HOME_FEMALE = "书城_首页_女频";
    /**
     * The value ends with the separator, so a tab name is meant to be appended after it to form
     * the full id.
     */
    public static final String STORE_TOP_TAB_PREFIX = "书城_顶部标签_";
	public static final String STORE_HOME_ORIGINAL = "书城_首页_原创";
    /**
     * The three adult-content dialog labels count shows, yes clicks and no clicks separately.
     * Their parentheses are ASCII, unlike the full-width ones in the shelf sort labels, and either
     * kind is part of the id.
     */
    public static final String STORE_HOME_ADULT_DIALOG_SHOWN = "书城_首页_18禁弹窗提示次数";
    public static final String STORE_HOME_ADULT_DIALOG_YES = "书城_首页_18禁弹窗(点击是次数)";
    public static final String STORE_HOME_ADULT_DIALOG_NO = "书城_首页_18禁弹窗(点击否次数)";
    /**
     * Download and open counts for the micro client are kept as separate labels, so each is
     * reported on its own.
     */
    public static final String STORE_MICRO_CLIENT_DOWNLOAD = "书城_微端下载次数";
    public static final String STORE_MICRO_CLIENT_OPEN = "书城_微端打开次数";

    /**
     * Shelf labels name the element type in the middle part (menu, button, sort) before the
     * action.
     */
    public static final String SHELF_MENU_LOCAL_FILE = "书架_菜单_本地文件";
    public static final String SHELF_BUTTON_MENU = "书架_按钮_菜单";
    public static final String SHELF_MENU_WIFI_TRANSFER = "书架_菜单_wifi传输";
    public static final String SHELF_BUTTON_LAST_READ = "书架_按钮_上次";
    public static final String SHELF_BUTTON_SEARCH = "书架_按钮_搜索";
    public static final String SHELF_SORT_FOLDERS_FIRST = "书架_排序_文件夹在前";
    public static final String SHELF_SORT_FOLDERS_LAST = "书架_排序_文件夹在后";
    /**
     * The full-width parentheses and dash in these sort labels belong to the reported id; swapping
     * them for ASCII characters would report under a new id.
     */
    public static final String SHELF_SORT_BY_NAME = "书架_排序_按书籍名称（A-Z）";
    public static final String SHELF_SORT_BY_ADDED_TIME = "书架_排序_按入架时间（新-旧）";
    public static final String SHELF_SORT_BY_READ_TIME = "书架_排序_按阅读时间（新-旧）";
    public static final String SHELF_LAZY_BOOK_FINDER = "书架_懒人找书";
    public static final String SHELF_GAME_MORE_GAMES = "书架_游戏_更多游戏";
    public static final String SIDEBAR_MESSAGE_RED_DOT = "侧边栏_私信红点";
    public static final String SHELF_ADD_BOOK_PLUS = "书架_书本_末本添加书籍(加号)";
    public static final String SHELF_MENU_TOGGLE_COVER_LIST_MODE = "书架_菜单_封面模式列表模式切换";

    public static final String SHELF_MENU_BOOK_MANAGEMENT = "书架_菜单_书籍管理";
    public static final String SHELF_MENU_SHELF_SORT = "书架_菜单_书架排序";
    public static final String SHELF_PULL_DOWN_AD = "书架_下拉广告位";
    /**
     * One label per book file type on the shelf; CBR and CBZ share a single label, so the two
     * cannot be told apart in reports.
     */
    public static final String SHELF_RAR_BOOK = "书架_rar书籍";
    public static final String SHELF_ZIP_BOOK = "书架_zip书籍";
    public static final String SHELF_TXT_BOOK = "书架_txt书籍";
    public static final String SHELF_HTML_BOOK = "书架_html书籍";
    public static final String SHELF_CBR_CBZ_BOOK = "书架_cbr和cbz书籍";
    public static final String SHELF_CHM_BOOK = "书架_chm书籍";

    /**
     * Store-bought books get their own label beside the file-format ones, so one shelf book can be
     * counted by source rather than by format.
     */
    public static final String SHELF_EPUB_BOOK = "书架_epub书籍";
    public static final String SHELF_STORE_BOOK = "书架_书城书籍";
    public static final String SHELF_UMD_BOOK = "书架_umd书籍";
    public static final String SHELF_PDF_BOOK = "书架_pdf书籍";

    /**
     * Online and offline read-aloud keep separate labels, so the two modes are reported apart.
     */
    public static final String IFLYTEK_ONLINE_READ_ALOUD = "讯飞在线朗读";
    public static final String IFLYTEK_OFFLINE_READ_ALOUD = "讯飞离线朗读";

    public static final String LISTEN_READ_ALOUD = "听听朗读";
    public static final String HUMAN_AUDIOBOOK = "真人听书";
	public static final String READER_BOOK_DETAIL_ENTRY = "文本阅读_入籍详情入口";
    public static final String READER_LISTEN = "文本阅读_听书";
    public static final String READER_IFLYTEK_LISTEN = "文本阅读_讯飞听书";
    public static final String READER_MORE = "文本阅读_更多";
    /**
     * Unlike its neighbours, this label joins its parts with a hyphen, as the other batch-purchase
     * labels in this class do. Keep the hyphen, since the string is the id.
     */
    public static final String READER_BATCH_PURCHASE = "文本阅读-批量购买";
	public static final String READER_MENU_CREATE_SHORTCUT = "文本阅读_菜单_创建快捷";
    public static final String READER_MENU_UPDATE_REMINDER = "文本阅读_菜单_更新提醒";
    public static final String READER_MENU_SEND_GIFT = "文本阅读_菜单_赠送礼物";
    public static final String READER_LONG_PRESS_MARK = "文本阅读_长按标注";
    public static final String READER_BRIGHTNESS_CHANGE = "文本阅读_亮度变化";
    public static final String READER_FONT_CHANGE = "文本阅读_字体变化";
    public static final String READER_CUSTOM_BACKGROUND = "文本阅读_自定义背景";
    /**
     * The ad variant and the plain last-page recommendation are separate ids; each must be sent on
     * its own path.
     */
    public static final String READER_LAST_PAGE_RECOMMEND_AD = "文本阅读_末页推_广告";
    public static final String READER_LAST_PAGE_RECOMMEND = "文本阅读_末页推";
    public static final String READING_APPRECIATION = "阅读_赞赏";

    public static final String READER_CATALOG = "文本阅读_目录";
    public static final String READER_AUTO_SCROLL = "文本阅读_滚屏";
    public static final String READER_JUMP = "文本阅读_跳转";
    public static final String READER_BOOKMARK = "文本阅读_书签";
    public static final String READER_PREVIOUS_CHAPTER = "文本阅读_上一篇";
    public static final String READER_NEXT_CHAPTER = "文本阅读_下一篇";
    public static final String READER_MENU_SEARCH = "文本阅读_菜单_搜索";
    public static final String READER_READ_ALOUD = "文本阅读_朗读";
    public static final String READER_SETTINGS = "文本阅读_设置";
    public static final String READER_DAY_NIGHT_MODE = "文本阅读_白天夜间模式";

	/**
	 * The parenthesised part of these labels names the completion button, and it is part of the
	 * id.
	 */
	public static final String READER_COMMENT_ENTRY_COMMENT = "文本阅读_评论入口_评论功能(评论完成按钮)";
	public static final String READER_COMMENT_ENTRY_REWARD = "文本阅读_评论入口_打赏功能(打赏完成按钮)";
	public static final String READER_MENU_LAST_PAGE_RECOMMEND = "文本阅读_菜单_尾页推荐1（猜你喜欢）";

    /**
     * Numeric ids from here are not in ascending order either; sorting the declarations would
     * change nothing that is sent.
     */
    public static final String EVENT_20039 = "20039";
    public static final String EVENT_20040 = "20040";
    public static final String EVENT_20041 = "20041";
    public static final String EVENT_20038 = "20038";

    public static final String EVENT_20015 = "20015";
    public static final String EVENT_20014 = "20014";
    public static final String EVENT_20010 = "20010";
    public static final String EVENT_20011 = "20011";
    public static final String EVENT_20012 = "20012";
    public static final String EVENT_20009 = "20009";
    public static final String EVENT_20008 = "20008";
    public static final String EVENT_20006 = "20006";
    public static final String EVENT_20005 = "20005";
    public static final String EVENT_20004 = "20004";
    public static final String EVENT_20002 = "20002";
    public static final String EVENT_20001 = "20001";


    /**
     * 20024 and 20025 are absent from this run; 20023 jumps straight to 20026.
     */
    public static final String EVENT_20023 = "20023";
    public static final String EVENT_20026 = "20026";
    public static final String EVENT_20027 = "20027";
    public static final String EVENT_20028 = "20028";
    public static final String EVENT_20029 = "20029";
    public static final String EVENT_20030 = "20030";
    public static final String EVENT_20031 = "20031";
    public static final String EVENT_20032 = "20032";
    public static final String EVENT_20033 = "20033";
    public static final String EVENT_20034 = "20034";
    public static final String EVENT_20035 = "20035";
    public static final String EVENT_20036 = "20036";
    public static final String EVENT_20037 = "20037";
    public static final String EVENT_20042 = "20042";
    public static final String EVENT_20043 = "20043";
    public static final String EVENT_20044 = "20044";

    /**
     * Sidebar menu labels share the 侧边栏_菜单_ lead. The bookmark/history label contains a slash,
     * which is sent as written.
     */
    public static final String SIDEBAR_MENU_RECHARGE = "侧边栏_菜单_充值";
    public static final String SIDEBAR_MENU_BOOKMARK_HISTORY = "侧边栏_菜单_书签/历史";
    public static final String SIDEBAR_MENU_MEMBER = "侧边栏_菜单_会员";
    public static final String SIDEBAR_MENU_COMMENT = "侧边栏_菜单_评论";
    public static final String SIDEBAR_MENU_SETTINGS = "侧边栏_菜单_设置";
    public static final String SIDEBAR_MENU_READING_CIRCLE = "侧边栏_菜单_阅读圈";
    public static final String SIDEBAR_MENU_AVATAR = "侧边栏_菜单_头像(个人主页)";
    public static final String SIDEBAR_MENU_AD = "侧边栏_菜单_广告";
    /**
     * These ids are longer, with six digits, and stand beside readable labels; the class treats
     * both kinds alike as plain strings.
     */
    public static final String EVENT_990001 = "990001";
    public static final String POPUP_AD = "弹窗广告位";
    public static final String EVENT_70001 = "70001";

    /**
     * This tab label starts with a Latin word rather than a Chinese area name, but it is still
     * passed unchanged as the event id.
     */
    public static final String TAB_DISCOVER = "Changdu_标签_发现";
    public static final String EVENT_980001 = "980001";
    public static final String EVENT_980002 = "980002";

    /**
     * The left and right sign-in ad slots are reported separately.
     */
    public static final String SIGN_IN_AD_LEFT = "签到_广告_左边";
    public static final String SIGN_IN_AD_RIGHT = "签到_广告_右边";

    public static final String EVENT_970001 = "970001";
    public static final String EVENT_970002 = "970002";
    /**
     * Audiobook source labels split local audio from one online catalogue.
     */
    public static final String AUDIO_LOCAL = "有声_本地";
    public static final String AUDIO_XIMALAYA = "有声_喜马拉雅";

    public static final String EVENT_51001 = "51001";
    public static final String EVENT_51002 = "51002";
    public static final String EVENT_51003 = "51003";


    /**
     * The account-centre labels cover assets, welfare exchange and the points mall.
     */
    public static final String ACCOUNT_PERSONAL_ASSETS = "账户中心_个人资产";
    public static final String ACCOUNT_WELFARE_EXCHANGE = "账户中心_福利兑换";
    public static final String ACCOUNT_POINTS_MALL = "账户中心_积分商城";
    /**
     * The 80001–80011 run is followed by 80066, which stands alone after a gap.
     */
    public static final String EVENT_80001 = "80001";
    public static final String EVENT_80002 = "80002";
    public static final String EVENT_80003 = "80003";
    public static final String EVENT_80004 = "80004";
    public static final String EVENT_80005 = "80005";
    public static final String EVENT_80006 = "80006";
    public static final String EVENT_80007 = "80007";
    public static final String EVENT_80008 = "80008";
    public static final String EVENT_80009 = "80009";
    public static final String EVENT_80010 = "80010";
    public static final String EVENT_80011 = "80011";
    public static final String EVENT_80066 = "80066";

    /**
     * Book-detail labels. Comment and publish-comment share one label through the slash in its
     * text.
     */
    public static final String BOOK_DETAIL_FAVORITE = "书籍详情_收藏";
    public static final String BOOK_DETAIL_SHARE = "书籍详情_分享";
    public static final String BOOK_DETAIL_SOURCE = "书籍详情_来源";
    public static final String BOOK_DETAIL_TYPE = "书籍详情_类型";
    public static final String BOOK_DETAIL_REWARD_DETAILS = "书籍详情_打赏详情";
    public static final String BOOK_DETAIL_GIFT_DETAILS = "书籍详情_礼物详情";
    public static final String BOOK_DETAIL_READ_DETAILS = "书籍详情_阅读详情";
    public static final String BOOK_DETAIL_AD = "书籍详情_广告";
    public static final String BOOK_DETAIL_COMMENT = "书籍详情_评论/发表评论";
    public static final String BOOK_DETAIL_REWARD = "书籍详情_打赏";
    public static final String BOOK_DETAIL_SEND_GIFT = "书籍详情_送礼";
    public static final String BOOK_DETAIL_BATCH_PURCHASE = "书籍详情-批量购买";
    /**
     * 3300 has four digits while its neighbours have five; it is used as written, with no padding.
     */
    public static final String EVENT_3300 = "3300";
    public static final String EVENT_30008 = "30008";
    public static final String EVENT_30009 = "30009";
    public static final String EVENT_30010 = "30010";
    public static final String EVENT_30011 = "30011";
    public static final String EVENT_30012 = "30012";
    public static final String EVENT_30013 = "30013";
    public static final String EVENT_30014 = "30014";
    public static final String EVENT_30015 = "30015";
    public static final String EVENT_30016 = "30016";
    public static final String EVENT_30017 = "30017";
    public static final String EVENT_30018 = "30018";
    public static final String EVENT_30019 = "30019";
    public static final String EVENT_30020 = "30020";
    public static final String EVENT_30021 = "30021";
    public static final String EVENT_30022 = "30022";
    public static final String EVENT_30023 = "30023";
    public static final String EVENT_30024 = "30024";
    public static final String EVENT_30025 = "30025";
    public static final String EVENT_30026 = "30026";
    public static final String EVENT_30027 = "30027";
    public static final String EVENT_30028 = "30028";
    /**
     * 60003 is not among these ids, and 60004 is declared before 60001.
     */
    public static final String EVENT_60002 = "60002";
    public static final String EVENT_60004 = "60004";
    public static final String EVENT_60001 = "60001";
    public static final String EVENT_60005 = "60005";
    public static final String EVENT_60006 = "60006";
    public static final String EVENT_60007 = "60007";
    public static final String EVENT_60008 = "60008";
    public static final String EVENT_60009 = "60009";
    public static final String EVENT_40004 = "40004";
    public static final String EVENT_40005 = "40005";
    public static final String EVENT_40006 = "40006";
    public static final String EVENT_40007 = "40007";
    public static final String EVENT_40008 = "40008";

    /**
     * Each catalogue download label fixes the batch in its text (twenty chapters, all remaining,
     * all free), so a different batch size needs its own label.
     */
    public static final String CATALOG_REFRESH = "目录_刷新";
    public static final String CATALOG_MENU_DOWNLOAD_20_CHAPTERS = "目录_菜单_下载20章";
    public static final String CATALOG_MENU_DOWNLOAD_REMAINING = "目录_菜单_下载剩余全部";
    public static final String CATALOG_MENU_DOWNLOAD_FREE_CHAPTERS = "目录_菜单_下载所有免费章节";
    public static final String EVENT_50001 = "50001";
    /**
     * The digit and the full-width parenthesised note belong to the reported id.
     */
    public static final String LOCAL_SIGN_IN_PROFILE = "本地签到1（个人中心）";
    public static final String EVENT_50066 = "50066";
    public static final String CATALOG_BATCH_PURCHASE = "目录-批量购买";
    /**
     * The purchase-confirmation label uses the same hyphen form as the other batch-purchase
     * labels.
     */
    public static final String PURCHASE_CONFIRM_BATCH_PURCHASE = "购买确认-批量购买";
}
