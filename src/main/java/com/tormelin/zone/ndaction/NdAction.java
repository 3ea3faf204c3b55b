/*
 * Base class for the app's actions, which are written as a prefix, a name and an optional argument
 * in parentheses, e.g. ndaction:name(args). ActionUrl.parseWithPrefix splits such text into a
 * lowercase name and a parameter string that it hands to NdActionDispatcher. lookupClassName maps
 * the name to a class through the properties in raw resource nd_action, and createAction creates
 * that class and binds it to an Activity. execute2 routes the parsed ActionUrl to handleInWebView,
 * after resolving its URL against the page, or to handleWithoutView when there is no WebView; both
 * return RESULT_NOT_HANDLED unless a subclass overrides them.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.UrlHelper;
import com.tormelin.favorite.items.BookMarkItem;
import com.tormelin.favorite.items.BookNote;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.style.StyleActivity;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public abstract class NdAction {

	/**
	 * Action names, matched with equals against ActionUrl.getAction(). That value is lowercased
	 * when parsed from the name(args) form but kept as written for a bare name, so a bare name in
	 * other letter case will not match.
	 */
	public static final String LOCAL_LIB = "locallib";
	public static final String READ = "read";
	public static final String GO = "go";
	public static final String ADD = "add";
	public static final String BOOKMARK = "bookmark";
	public static final String HISTORY = "history";
	public static final String NEWS = "news";
	public static final String FEEDBACK = "feedback";
	public static final String SETTING = "setting";
	public static final String HELP = "help";
	public static final String ABOUT = "about";
	public static final String PASSWORD = "password";
	public static final String AUTO_UPGRADE = "autoupgrade";
	public static final String FAVORITE = "favorite";
	public static final String COLLECTION = "collection";
	public static final String PAY_PANDA_COIN = "paypandacoin";
	public static final String REQUEST_SMS_CODE = "requestsmscode";
	public static final String PAY_SMS_SEND = "paysmssend";
	/**
	 * Set by parseWithPrefix when the text after the prefix is a network URL with no parenthesis;
	 * the URL goes into ActionUrl's url.
	 */
	public static final String DYNAMIC = "__dynamic";
	public static final String SHARE = "share";
	public static final String SHARE_WEIXIN = "shareweixin";
	public static final String READ_USER_DO = "readuserdo";
	public static final String READ_BYTE = "readbyte";
	public static final String READ_COMMENT = "readcomment";
	public static final String READ_USER_MESSAGE = "readusermessage";
	public static final String READ_AJAX = "readajax";
	public static final String TO_CODE_CHECK = "tocodecheck";
	public static final String TO_GIFT_ACCOUNT = "togiftaccount";
	public static final String VIEW_BOOK_INFO = "viewbookinfoaction";
	public static final String READ_BYTE_18 = "readbyte18";
	public static final String CARTOON_READ_ONLINE = "cartoonreadonline";


	/**
	 * action处理结果，ok
	 */
	public static final int RESULT_OK = 0;
	/**
	 * action处理结果，未处理
	 */
	public static final int RESULT_NOT_HANDLED = -1;
	/**
	 * action处理结果，错误的action地址
	 */
	public static final int RESULT_ERROR_BAD_ACTION = -2;
	/**
	 * action处理结果，参数错误
	 */
	public static final int RESULT_ERROR_BAD_PARAM = -3;
	/**
	 * action处理结果，没有view
	 */
	public static final int RESULT_ERROR_NO_VIEW = -4;
	/**
	 * action处理结果，null action
	 */
	public static final int RESULT_ERROR_NULL_ACTION = -5;
	/**
	 * action处理结果，未知错误
	 */
	public static final int RESULT_ERROR_UNKNOWN = -6;
	/** NDacton开始标识前缀 */
	public static final String NDACTION_PREFIX = "ndaction:";
	/** 登录操作 */
	public static final String LOGIN = "login";
	/** 登出操作 */
	public static final String LOGOUT = "logout";
	/** 跳转到上个页面操作 */
	public static final String BACK = "back";
	/** 重新载入此当前页面操作 */
	public static final String RELOAD = "reload";
	/** 安装软件 */
	public static final String INSTALL_SOFT = "installsoft";
	/** 去论坛的 主站的socialization 帖子列表 */
	public static final String GO_SNS = "gosns";
	/** 去论坛的 杂志区域 */
	public static final String GO_MAG_SNS = "gomagsns";
	/** 去论坛的 图书区域 */
	public static final String GO_BOOK_SNS = "gobooksns";
	public static final String GO_COMIC_SNS = "gocomicsns";
	/**
	 * 下载一个作品操作
	 */
	public static final String DOWNLOAD = "download";
	/**
	 * 阅读小说
	 *
	 */
	public static final String READ_BOOK = "readbook";

	/*
	 * 阅读漫画
	 */
	public static final String READ_COMIC = "readcomic";
    /**
     * 浏览历史
     */
    public static final String GET_HISTORY = "gethistory";
    /**
     * 阅读联网图书
     */
    public static final String READ_ONLINE = "readonline";
    /**
     * 推送入书架
     */
    public static final String PUSH_TO_SHELF = "pushtoshelf";
    
    public static final String LISTEN_ONLINE = "listenonline";
    
    public static final String LISTEN_BOOK = "listenbook";
    /**
     * 获取通讯录
     */
    public static final String GET_CONTACT = "getcontact";
    /**
     * 登录我的界面
     */
    public static final String GO_MY_CENTER = "gomycenter";
    
    /**
	 * 拨打电话
	 */
	public static final String DIAL = "dial";

	/**
	 * 短信文字分享界面
	 */
	public static final String SMS = "sms";
	/**
	 * 访问界面
	 */
	public static final String VISIT = "visit";
	/**
	 * 最后浏览
	 */
	public static final String LAST_READ = "lastread";
	public static final String SEARCH_BOOK = "searchbook";
	public static final String READ_FEEDBACK = "readfeedback";
	public static final String TO_BROWSER = "tobrowser";
	public static final String TO_ALL_CHAT = "toallchat";
	public static final String TALK = "talk";
	public static final String TO_UMENG_FEEDBACK = "toumengfeedback";
	public static final String TO_GIFT_MONEY = "togiftmoney";
	public static final String TURN_TO_DUIBA = "turntoduiba";
	public static final String GUID_PREFIX = "guid:";
	public static final String GOTO_BIND_PHONE = "gotobindphone";
	public static final String TO_PROMOTE_ACCOUNT = "topromoteaccount";
	public static final String WEB_SHARE = "webshare";
	public static final String COPY_WX = "copywx";
	public static final String JUMP_WEB_GAME = "jumpwebgame";
	public static final String TO_XIMALAYA_CATEGORY = "toximalayacategory";
	public static final String TO_VOICE_PLAYER = "tovoiceplayer";
	public static final String TO_VIP_CENTER = "tovipcenter";
	public static final String FACEBOOK = "facebook";
	public static final String TO_VOICE_CARTOON = "tovoicecartoon";
	public static final String SHARE_TO = "shareto";
	public static final String GAME_SHARE = "gameshare";
	public static final String GOTO_WX = "gotowx";
	/**
     * 去活动Web界面
     * */
    public static final String TO_IN_WEB = "toinweb";
	public static final String TO_IN_WEB_WITH_ENGINE = "toinwebwithengine";
	public static final String TO_IN_COPY_WEB = "toincopyweb";
    public static final String TO_IN_PAY_WEB = "toinpayweb";
    
    /**
     * Activity this action works for; createAction sets it right after creating the instance.
     */
    private Activity activity;

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Walks getParent() up to the first activity that has no parent and returns it. Needs
	 * setActivity to have been called with a non-null activity first.
	 */
	public Activity getRootActivity() {
		Activity target = activity;
		while (target.getParent() != null) {
			target = target.getParent();
		}
		return target;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 执行一个具体的nd action， 动作处理结果参照{@link #RESULT_OK}---

	 *         {@link #RESULT_NOT_HANDLED}---
	 *         {@link #RESULT_ERROR_BAD_ACTION}---
	 *         {@link #RESULT_ERROR_BAD_PARAM}--{@link #RESULT_ERROR_NO_VIEW}
	 */
	protected int handleInWebView(WebView webView, ActionUrl actionUrl,
			NdActionHandler actionHandler) {
		// Default for actions with nothing to do inside a WebView; subclasses override it to
		// return one of the RESULT_ codes.
		return RESULT_NOT_HANDLED;
	}

	/**
	 * 没有webview视图下处理
	 *
	 * @param actionUrl
	 * @param actionHandler
	 * @param passWard
	 * @return
	 */
	protected int handleWithoutView(ActionUrl actionUrl,
			NdActionHandler actionHandler, boolean passWard) {
		// Default when no WebView is given; runAction always reaches this method through execute2
		// with a null view.
		return RESULT_NOT_HANDLED;
	}

	/**
	 * 执行一个具体的nd action，
	 *
	 * @param webView
	 *            action所在的webview 视图
	 * @param actionUrl
	 *            分析出来的action url
	 * @param actionHandler
	 *            回调处理类
	 * @param passWard
	 * @return 动作处理结果参照{@link #RESULT_OK}--- {@link #RESULT_NOT_HANDLED}---
	 *         {@link #RESULT_ERROR_BAD_ACTION}--- {@link #RESULT_ERROR_BAD_PARAM}
	 *         {@link #RESULT_ERROR_NULL_ACTION}
	 */
	public final int execute2(WebView webView, ActionUrl actionUrl,
			NdActionHandler actionHandler, boolean passWard) {
		// A null actionUrl gives RESULT_ERROR_NULL_ACTION. A WebView sends it to handleInWebView,
		// and no WebView sends it to handleWithoutView with passWard passed through unchanged.
		int result;

		if (null != actionUrl) {
			// 包含view视图
			if (null != webView) {
				String URL = actionUrl.getUrl();
				// The action's url is rewritten in place before the handler sees it. Whitespace
				// and quotes are stripped, and the rest is resolved against the WebView's current
				// page URL, so a relative argument reaches the handler as an absolute URL. An
				// empty url is left as it is.
				if (!TextUtils.isEmpty(URL)) {
					URL = URL.trim();
					URL = UrlHelper.trimQuotes(URL);
					String newURL = UrlHelper.resolveRelativeUrl(
							webView.getUrl(), URL);
					actionUrl.setUrl(newURL);
				}
				result=handleInWebView(webView, actionUrl, actionHandler);
			} else {
				result=handleWithoutView(actionUrl, actionHandler, passWard);
			}
		} else {
			// null action
			result = RESULT_ERROR_NULL_ACTION;
		}

		return result;
	}

	/**
	 * 额外的运行一个action，非正常的解析某个页面中的的action
	 *
	 * @param actionUri
	 * @return
	 */
	public final int runAction(ActionUrl actionUri) {

		// Only ShowInfoBrowserActivity and StyleActivity supply a callback handler; any other
		// activity, or none at all, gives a null handler.
		NdActionHandler handler = null;
		if (null != getActivity()) {
			if (getActivity() instanceof ShowInfoBrowserActivity) {
				ShowInfoBrowserActivity showInfoBrowserActivity = (ShowInfoBrowserActivity) getActivity();
				handler = showInfoBrowserActivity.getNdActionHandler();
			} else if (getActivity() instanceof StyleActivity) {
				StyleActivity activity = (StyleActivity) getActivity();
				handler = activity.getNdActionHandler();
			}
		}

		// A null WebView forces the handleWithoutView path, with passWard false.
		return execute2(null, actionUri, handler, false);
	}

	/**
	 * 获取这个action所属类型
	 */
	public abstract String getActionName();

	/**
	 * Parsed form of one action string. The raw text is fixed at construction, returned by
	 * toString and compared by equals. Name, url, index and params come from parseWithPrefix, the
	 * three-argument constructor or the setters. The remaining fields hold state that screens
	 * attach while working with the action.
	 */
	public static class ActionUrl {

		/**
		 * Keys for the params map; ACTION, URL and INDEX are the ones the three-argument
		 * constructor fills.
		 */
		public static final String FORM_TYPE = "formtype";
		public static final String COMMENT_TYPE = "comment_type";// comment type
		public static final String STATE_TYPE = "state_type";
		public static final String AVATAR_URL = "avatar_url";// 头像
		public static final String KEYWORD = "keyword";
		public static final String AUTO_ACTION_URL = "auto_action_url";
		/**
		 * 记录联通支付码
		 */
		public static final String UNICOM_PAY_CODE = "unicom_pay_code";
		public static final String UNICOM_USER_CODE = "unicom_user_code";
		/**
		 * 联通支付订单ID
		 */
		public static final String UNICOM_ORDER_ID = "unicom_order_id";
		public static final String UNICOM_SMS_CODE = "unicom_sms_code";
		public static final String UNICOM_PRODUCT_DESC = "unicom_product_desc";
		public static final String UNICOM_PRODUCT_ID = "unicom_product_id";
		public static final String NEED_TO_JUMP_NEXT = "need_to_jump_next";
		public static final String MESSAGE_RECHARGE_PANDA_COIN = "message_recharge_panda_coin";
		public static final String NDACTION_CHAPTER_INDEX = "ndaction_chapter_index";
		public static final String NDACTION_SHOWDIR = "ndaction_showdir";
		public static final String NDACTION_CARTOON_CHAPTER_URL = "ndaction_cartoon_chapter_url";
		public static final String NDACTION_CARTOON_CHAPTER_ID = "ndaction_cartoon_chapter_id";
		public static final String DSTAT = "dstat";
		public static final String SHOW_DIALOG = "show_dialog";

		public static final int TYPE_NONE = 0;
		public static final int TYPE_ONE = 1;
		public static final int TYPE_TWO = 2;
		public static final int MODE_NONE = 0;
		public static final int MODE_ONE = 1;
		public static final int FLAG_NONE = 0;
		/**
		 * 这个action参数中的action类型值
		 */
		public static final String ACTION = "action";
		/**
		 * String forms of boolean flags as kept in params.
		 */
		public static final String VALUE_TRUE = "1";
		public static final String VALUE_FALSE = "0";
		/**
		 * action参数中的shareType
		 */
		public static final String SHARE_TYPE = "share_type";
		/**
		 * action参数中的url
		 */
		public static final String URL = "url";
		/**
		 * action参数中的index
		 */
		public static final String INDEX = "index";
		/**
		 * 下载时可以额外附加上文件的后缀名, action参数中的file_extension
		 * */
		public static final String FILE_EXTENSION = "file_extension";
		/**
		 * 保存时可以手动指定文件名, action参数中的save_as_file_name
		 */
		public static final String SAVE_AS_FILE_NAME = "save_as_file_name";
		public static final String SOFTWARE_NAME = "software_name";
		public static final String SOFTWARE_URL = "software_url";
		public static final String ID = "id";
		public static final String NICK_NAME = "nick_name";

		public static final String PHONE = "phone";
		public static final String CONENT = "conent";
		public static final String LIST = "list";
		public static final String HISTORY_AMOUNT = "history_amount";
		public static final String BOOK_ITEMID = "book_itemid";
		public static final String BOOK_NAME = "book_name";
		public static final String BOOK_PRICE = "book_price";
		public static final String BOOK_PAY_URL = "book_pay_url";

		public static final String RES_TYPE = "res_type";
		public static final String BOOK_ID = "book_id";
		/**
		 * 增量内容范围
		 * */
		public static final String GUID_BYTES = "guid_bytes";
		/**
		 * 负责登录后支付熊猫币的商品参数
		 */
		public static final String RECHARGEPANDACOIN_PARAMS = "rechargepandacoin_params";
		/**
		 * 购买商品的产品号,用于具体化支付渠道
		 */
		public static final String RECHARGEPANDACOIN_PID = "rechargepandacoin_pid";
		/**
		 * 阅读+动作地址
		 */
		public static final String READUSERDO_URL = "readuserdo_url";
		/**
		 * 阅读+动作类型
		 */
		public static final String READUSERDO_TYPE = "readuserdo_type";
		
		public static final String PULL_TAG = "pull_tag";
		/*
		 * 用来记录当前读取位置
		 */
		private int position = 0;
		/*
		 * 书籍类型
		 */
		private int sourceType = 0;
		/*
		 * 书籍旗帜
		 */
		private int flag = 0;
		/**
		 * 用来收集action参数的map，已于页面操作
		 */
		private Map<String, String> params = new HashMap<String, String>(32);
		/**
		 * Also stored under INDEX in params when passed to the three-argument constructor.
		 */
		private String index;// 作品标识
		private Bundle extras;// 需要从webview中收集并需要再次返回到webview中的数据放在这里
		private int progress = 0;
		private int state;

		/**
		 * 对应的下载的名字
		 */
		private String chapterName = "";
		/**
		 * 对应的显示目录的itemTitles
		 */
		private String itemTitle = "";
		private int tag = 0;

		public String getItemTitle() {
			return itemTitle;
		}

		public void setItemTitle(String itemTitle) {
			this.itemTitle = itemTitle;
		}

		public void setChapterName(String chapterName) {
			this.chapterName = chapterName;
		}

		public String getChapterName() {
			return chapterName;
		}

		public void setProgress(int progress) {
			this.progress = progress;
		}

		public int getProgress() {
			return progress;
		}

		public int getTag() {
			return tag;
		}

		public void setTag(int tag) {
			this.tag = tag;
		}

		/**
		 * 分析一个action uri，解析为 ActionUri 需要是一个符合规则的action格式
		 * rawAction：ndaction:action(url?params)
		 */
		public static ActionUrl parse(String rawAction) {
			// Parses with the default ndaction: prefix.
			return parseWithPrefix(rawAction, null);
		}

		/**
		 * 分析一个action uri，解析为 ActionUri 需要是一个符合规则的action格式
		 * rawAction：[rawPrefix]action(url?params)
		 */
		public static ActionUrl parseWithPrefix(String rawAction,
				String rawPrefix) {
			// A null or empty rawPrefix falls back to NDACTION_PREFIX.
			String prefix = TextUtils.isEmpty(rawPrefix) ? NDACTION_PREFIX
					: rawPrefix;

			ActionUrl actionUrl = null;
			// Text that does not start with the prefix, including null or empty input, yields null
			// rather than an ActionUrl, so callers must check for null.
			if (startsWithPrefix(rawAction, prefix)) {
				actionUrl = new ActionUrl(rawAction);

				// Example with the default prefix: "ndaction:ReadBook(abc)" leaves MA =
				// "ReadBook(abc)" after the 9-character prefix. The '(' is at 8 and the last ')'
				// at 12, so the name becomes "readbook" and the parameter string "abc".
				String MA = rawAction.substring(prefix.length(),
						rawAction.length());
				MA = MA.trim();
				int index = MA.indexOf('(');
				// index > 0 requires a name before '('. A '(' at position 0, or none at all, falls
				// through to the URL and bare-name cases.
				if (index > 0) {
					// lastIndexOf lets the argument itself contain parentheses. When no ')'
					// follows the '(', the ActionUrl is returned with its action still null.
					int index2 = MA.lastIndexOf(')');
					if (index2 > index) {
						String action = MA.substring(0, index);
						action = action.toLowerCase();
						action = action.trim();
						actionUrl.setAction(action);
						String params = MA.substring(index + 1, index2);
						params = UrlHelper.trimQuotes(params);
						// The quote-trimmed text inside the parentheses goes to NdActionDispatcher
						// with the name and this ActionUrl; the params map is not filled here
						// directly.
						NdActionDispatcher.dispatch(actionUrl, action, params);
					}
				} else if (URLUtil.isNetworkUrl(MA)) {
					actionUrl.setAction(DYNAMIC);
					actionUrl.setUrl(MA);
				} else {
					// Otherwise the trimmed text is taken as the name without lowercasing, e.g.
					// "ndaction:back" gives "back".
					actionUrl.setAction(MA);
				}
			}
			return actionUrl;
		}

		public void putParam(String key,String value){
			params.put(key,value);
		}

		public String getParam(String key) {
			return params.get(key);
		}

		/**
		 * Returns the live map, so a caller's changes show up in getParam and toContentValues.
		 */
		public Map<String, String> getParams() {
			return params;
		}

		/**
		 * Copies each param entry into a new ContentValues as a string pair; an empty map gives an
		 * empty ContentValues.
		 */
		public ContentValues toContentValues() {
			ContentValues contentValues = new ContentValues();
			if (null != params && !params.isEmpty()) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (null != entry) {
						contentValues.put(entry.getKey(), entry.getValue());
					}
				}
			}

			return contentValues;
		}

		private String action;
		private String url;

		/**
		 * 原始action地址
		 */
		private String rawAction;

		/**
		 * 程序自动添加的标题，在动作后转向的下个页面显示用
		 */
		private String extra;

		private FavoriteItem favoriteComic;
		private BookMarkItem favoriteNovel;
		private BookNote favoriteBook;
		/**
		 * Keeps only the raw string; action, url and params are filled later by parseWithPrefix or
		 * the setters.
		 */
		public ActionUrl(String rawAction) {
			this.rawAction = rawAction;
		}

		/**
		 * Makes an ActionUrl with no raw string and mirrors the three values into params under
		 * ACTION, URL and INDEX. Later calls to setAction, setUrl or setIndex change the fields
		 * but not these map entries.
		 */
		public ActionUrl(String action, String url, String index) {
			this.action = action;
			this.url = url;
			this.index = index;
			params.put(ACTION, this.action);
			params.put(URL, this.url);
			params.put(INDEX, this.index);
		}

		public String getAction() {
			return action;
		}

		public void setAction(String action) {
			this.action = action;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getIndex() {
			return index;
		}

		public void setIndex(String index) {
			this.index = index;
		}

		public void setExtra(String extra) {
			this.extra = extra;
		}

		public String getExtra() {
			return extra;
		}

		@Override
		public String toString() {
			// Returns the raw action string, which is null for instances made with the
			// three-argument constructor.
			return rawAction;
		}

		public String getRawAction() {
			return rawAction;
		}


		public BookMarkItem getFavoriteNovel() {
			return favoriteNovel;
		}
		public void setFavoriteNovel(BookMarkItem favoriteNovel) {
			this.favoriteNovel = favoriteNovel;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public int getSourceType() {
			return sourceType;
		}

		public void setSourceType(int sourceType) {
			this.sourceType = sourceType;
		}

		public int getFlag() {
			return flag;
		}
		public void setFlag(int flag) {
			this.flag = flag;
		}
		public BookNote getFavoriteBook() {
			return favoriteBook;
		}
		public void setFavoriteBook(BookNote favoriteBook) {
			this.favoriteBook = favoriteBook;
		}
		public FavoriteItem getFavoriteComic() {
			return favoriteComic;
		}
		public void setFavoriteComic(FavoriteItem favoriteComic) {
			this.favoriteComic = favoriteComic;
		}

		/**
		 * 获取需要被webview再次使用到的参数
		 *
		 * @return
		 */
		public Bundle getExtras() {
			return extras;
		}

		/**
		 * 放入需要被webview再次携带到下个页面的参数
		 *
		 * @param extras
		 */
		public void setExtras(Bundle extras) {
			this.extras = extras;
		}

		/**
		 * True only for a non-empty argument equal to this action's name, compared
		 * case-sensitively.
		 */
		public boolean isAction(String action) {
			boolean result = false;
			if (!TextUtils.isEmpty(action)) {
				result = action.equals(getAction());
			}
			return result;
		}

		/**
		 * False when the other ActionUrl is null or has no name; otherwise the two names are
		 * compared case-sensitively.
		 */
		public boolean isSameAction(ActionUrl actionUrl) {
			boolean result = false;
			if (null != actionUrl && !TextUtils.isEmpty(actionUrl.getAction())) {
				result = actionUrl.getAction().equals(getAction());
			}
			return result;
		}

		/**
		 * Two ActionUrls are equal when their raw strings match, so two parses of the same text
		 * are equal. Any other object, including null, falls back to Object identity.
		 */
		@Override
		public boolean equals(Object object) {
			boolean result = false;
			if (null != object && object instanceof ActionUrl) {
				ActionUrl actionUrl = (ActionUrl) object;
				result = rawAction.equals(actionUrl.toString());
			} else {
				result = super.equals(object);
			}
			return result;
		}

		public void setState(int state) {
			this.state = state;
		}

		public int getState() {
			return this.state;
		}
	}

	/**
	 * 是否是ndAction开头的以 [前缀]分割String 类似 **[前缀]**webview加载的页面地址
	 *
	 * @param value
	 * @param prefix
	 * @return true false
	 */
	public static boolean startsWithPrefix(String value, String prefix) {
		// A null or empty value gives false; otherwise this is a case-sensitive startsWith.
		boolean result = false;
		if (!TextUtils.isEmpty(value)) {
			result = value.startsWith(prefix);
		}
		return result;
	}

	/**
	 * Table from action name to class name, loaded once from raw resource nd_action and shared by
	 * all callers.
	 */
	private static Properties properties;

	/**
	 * 提取目标action对应的类名
	 *
	 * @param action
	 * @return
	 */
	public static String lookupClassName(String action) {
		// Double-checked under the class lock, so only one thread loads the resource; once the
		// field is set, later calls skip the lock.
		if (null == properties) {
			synchronized (NdAction.class) {
				if (null == properties) {
					// The Properties object is assigned before loading. If opening or reading the
					// resource throws, the error is logged, the table stays empty, and every later
					// lookup returns null without a retry.
					properties = new Properties();
					InputStream inputStream = null;
					try {
						inputStream = ApplicationInit.appContext
								.getResources().openRawResource(R.raw.nd_action);
						properties.load(inputStream);
					} catch (Exception e) {
						Logger.error(e);
					} finally {
						// The stream is closed whether or not load succeeded; an error while
						// closing is only logged.
						if (null != inputStream) {
							try {
								inputStream.close();
							} catch (Exception e2) {
								Logger.warn(e2);
							}
						}
					}
				}
			}
		}

		// Returns null when the action has no entry.
		return properties.getProperty(action);
	}

	/**
	 * 创建一个action实例
	 *
	 * @param action
	 * @return
	 */
	public static NdAction createAction(Activity activity, String action)
			throws Throwable {
		// Returns null for an empty name or one missing from the table; loading or creation
		// failures propagate to the caller as Throwable.
		NdAction ndAction = null;
		if (!TextUtils.isEmpty(action)) {
			String className = lookupClassName(action);
			if (!TextUtils.isEmpty(className)) {
				// Uses NdAction's own class loader, falling back to Class.forName when that loader
				// is null.
				ClassLoader cl = NdAction.class.getClassLoader();
				Class<?> class1 = cl != null ? cl.loadClass(className) : Class
						.forName(className);
				// newInstance needs an accessible no-argument constructor, and the class must
				// extend NdAction or the cast throws ClassCastException.
				ndAction = (NdAction) class1.newInstance();
				// The activity is bound before returning, so getActivity already works when the
				// caller goes on to execute2 or runAction.
				ndAction.setActivity(activity);
			}
		}
		return ndAction;
	}

	/**
	 * 判断这个action是否是阅读类型的动作
	 *
	 * @param action
	 * @return
	 */
	public static boolean isReadAction(String action) {
		// Parses with the default prefix. Only readonline, readbook and readcomic give true, so
		// text without the prefix or without a name gives false.
		boolean result = false;

		ActionUrl actionUrl = ActionUrl.parse(action);

		if (null != actionUrl) {
			String action2 = actionUrl.getAction();
			if (!TextUtils.isEmpty(action2)) {
				result = READ_ONLINE.equals(action2)
						|| READ_BOOK.equals(action2)
						|| READ_COMIC.equals(action2);
			}
		}

		return result;
	}

	/**
	 * 解析出阅读+动作类型
	 *
	 * @param action
	 * @return
	 */
	public static NdDataConst.FrameUserDoType parseUserDoType(String action) {
		// Starts at NONE and changes only for a readuserdo action whose READUSERDO_TYPE param is a
		// non-empty string of digits; toFrameUserDoType then converts that string.
		NdDataConst.FrameUserDoType result = NdDataConst.FrameUserDoType.NONE;
		ActionUrl actionUrl = ActionUrl.parse(action);

		if (null != actionUrl) {
				if (actionUrl.getAction()
						.equals(READ_USER_DO)){
					String type = actionUrl
							.getParam(ActionUrl.READUSERDO_TYPE);
					if (!TextUtils.isEmpty(type) && TextUtils.isDigitsOnly(type)) {
						result = NdDataConst.FrameUserDoType
								.toFrameUserDoType(type);
					}
				}
		}

		return result;
	}

	public interface UrlOverrideListener {
		/**
		 * 是否在替换url处理
		 *
		 * @param view
		 * @param url
		 * @return false no
		 */
		public boolean shouldOverrideUrl(WebView view, String url);
	}

}
