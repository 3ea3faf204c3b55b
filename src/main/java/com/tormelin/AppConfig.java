/*
 * Holds per-build settings as static fields, most of them filled by loadResourceConfig from
 * string, integer, boolean and array resources through ApplicationInit.appContext. The lookup
 * helpers catch failures and return empty values, so a missing resource yields "" or 0 instead of
 * an exception; isAndReader and the mp3 folder are handled separately. loadResourceConfig needs
 * the application context set first, and DiffConfigLoader may overwrite some fields afterwards.
 * Classes that copy these fields into their own statics, such as AppConstants and AnalyticsHelper,
 * must be loaded after both.
 */
package com.tormelin;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 差异化配置，AppConstants 中的部分配置取自此处。
 *
 */
public class AppConfig {
	
	public static String sndaBookPlayerTag;//听书
	
	public static int listenNotifyId;//听书
	
	public static String actionButton;
	
	public static String personalAssetUrl;
	
	/**
	 * The device identifier followed by the pre_root_path string; also the fallback value for
	 * mp3Dir.
	 */
	public static String rootPath;
	
	public static String recharge;
	
	public static String traffic;
	
	public static String url;
	
	public static int count;
	
	public static String observerPath;
	
	public static String exitPath;
	
	public static String apiUrlHead;
	
	public static String softPath;
	
	public static boolean isAndReader;
	
	public static String configFinder;
	
	public static String lazyer;
	
	public static String nomediaPatch;
	
	public static String shelfGameCenter;
	
	public static String mresourceUrl;
	
	public static int sdkPushNotificationId;//sdk推送通知的id
	
	public static int sdkPushMessageId;//sdk推送业务消息的id
	
	public static String weiboAppKey;

	public static String weiboAppSecret;
	
	public static String allChatUrl;
	
	public static String chatRequestUrl;
	
	public static String wxAppId;

	public static String wxAppSecret;
	
	public static String wxUrl;
	
	public static String dingtalkAppId;
	
	public static String mainDirectory;
	
	public static String loginAppId;
	
	public static String sdcardExternal;
	
	public static String appId;
	
	/**
	 * Loaded from resources, then replaced by the third line of diffCfg.ini when that line has a
	 * value.
	 */
	public static String umengAppKey;

	/**
	 * AnalyticsHelper passes this as the channel argument of UMConfigure.init.
	 */
	public static String umengMessageSecret;
	
	public static String feedBackUrl;
	
	/**
	 * A resource integer, overridden by the fourth line of diffCfg.ini, which must then parse as
	 * an int.
	 */
	public static int clientProid;
	
	public static Map<String, String> umengHostMap;
	
	public static String uniCpid;
	
	public static String uniAppid;
	
	public static String qqId;

	public static String qqSecret;
	
	public static boolean showChapterPrice;
	
	public static String face2faceShareUrl;
	
	public static String defaultIconUrl;
	
	public static String realVoiceBaseUrl;
	
	public static String ximalayaAppSecret;
	
	/**
	 * AnalyticsHelper.init passes this value to UMConfigure.setLogEnabled.
	 */
	public static boolean debugLogEnabled = false;

	// the same switch under the name some callers read; loadResourceConfig sets both
	public static boolean DEBUG_LOG = false;

	/** The app folder under the storage root when adapt_config.xml names none. */
	public static String defaultPath = "AndroidReader";

	/** Texts are shown converted through ApplicationInit.chineseConverter. */
	public static boolean pendingFlag = false;

	/** The picture of a face-to-face share: the app icon. */
	public static String shareImageUrl;

	/** Item ids with this ending are shown without the back button in the store. */
	public static String noShareIdSuffix;
	
	public static String doToVipAction;
	
	public static String tencentAdsAppId;

	public static String shareBaseUrl;
	
	//移动音乐地址
	public static String mp3Dir = "";
	
	/**
	 * Any Throwable, such as a missing id or a null appContext, is logged and gives an empty
	 * string, so callers can call trim or equals on the result without a null check.
	 */
	public static String getString(int id) {
		String result = "";
		try {
			result = ApplicationInit.appContext.getString(id);
		} catch (Throwable e) {
			Logger.error(e);
		}
		return result;
	}
	
	/**
	 * Returns 0 when the lookup fails, which callers can't tell apart from a stored 0.
	 */
	public static int getInteger2(int id) {
		int result = 0;
		try {
			result = ApplicationInit.appContext.getResources().getInteger(id);
		} catch (Throwable e) {
			Logger.error(e);
		}
		return result;
	}
	
	/**
	 * Pairs the two arrays by index up to the shorter length: 3 keys and 2 texts give 2 entries,
	 * and a repeated key keeps its last text. If either lookup fails, the result is an empty map,
	 * never null.
	 */
	public static Map<String, String> getStringArrayMap(int keyRes, int textRes) {
		Map<String, String> map = new HashMap<>();
		String[] keys;
		String[] texts;
		
		keys = null;
		texts = null;
		
		try {
			keys = ApplicationInit.appContext.getResources().getStringArray(keyRes);
			texts = ApplicationInit.appContext.getResources().getStringArray(textRes);
		}
		catch (Throwable e) {
			
		}

		
		if (keys != null && texts != null) {
			int mixSize = Math.min(keys.length, texts.length);
			for (int i = 0; i < mixSize; i++) {
				map.put(keys[i], texts[i]);
			}
		}
		return map;
	}
	
	/**
	 * Must run after ApplicationInit.appContext is set. Each call overwrites every field it
	 * assigns, including values DiffConfigLoader wrote earlier.
	 */
	public static void loadResourceConfig() {
		
		sndaBookPlayerTag = getString(R.string.sndabookplayer_tag);
		listenNotifyId = getInteger2(R.integer.listen_notify_id);
		actionButton = getString(R.string.action_button);
		personalAssetUrl = getString(R.string.personalasseturl);
		rootPath = AppUtil.getDeviceIdentifier() + getString(R.string.pre_root_path);
		recharge = getString(R.string.recharge).trim();
		traffic = getString(R.string.traffic).trim();
		url = getString(R.string.url);
		count = getInteger2(R.integer.count);
		observerPath = getString(R.string.observerPath);
		exitPath = getString(R.string.exitPath);
		softPath = getString(R.string.softPath);
		configFinder = getString(R.string.config_finder);
		lazyer = getString(R.string.lazyer);
		nomediaPatch = getString(R.string.file_nomedia_patch);
		shelfGameCenter = getString(R.string.shelf_game_center);
		mresourceUrl = getString(R.string.mresourceurl);
		sdkPushNotificationId = getInteger2(R.integer.sdk_push_notifyication_id);
		sdkPushMessageId = getInteger2(R.integer.sdk_push_notifyication_message_id);
		weiboAppKey = getString(R.string.weibo_app_key);
		weiboAppSecret = getString(R.string.weibo_app_scret);
		allChatUrl = getString(R.string.all_chat_url);
		chatRequestUrl = getString(R.string.chat_request_url);
		wxAppId = getString(R.string.wxapp_id);
		wxAppSecret = getString(R.string.wxapp_secrt);
		wxUrl = getString(R.string.wxurl);
		dingtalkAppId = getString(R.string.dingtalk_app_id);
		mainDirectory = getString(R.string.main_directory);
		loginAppId = getString(R.string.lgoin_app_id);
		sdcardExternal = getString(R.string.sdcard_external);
		appId = getString(R.string.APP_ID);
		umengAppKey = getString(R.string.umeng_app_key);
		umengMessageSecret = getString(R.string.umeng_message_secret);
		feedBackUrl = getString(R.string.feed_back_url);
		clientProid = getInteger2(R.integer.client_proid);
		apiUrlHead = getString(R.string.api_url_head);
		umengHostMap = getStringArrayMap(R.array.default_umeng_host_key, R.array.default_umeng_host_values);
		uniCpid = getString(R.string.uni_cpid);
		uniAppid = getString(R.string.uni_appid);
		qqId = getString(R.string.qq_id);
		qqSecret = getString(R.string.qq_scret);
		// True only for the exact lowercase text "true"; "TRUE" or " true" give false, as does a
		// failed lookup, which returns an empty string.
		showChapterPrice = getString( R.string.isshowchapterprise).equals("true") ? true : false;
		face2faceShareUrl = getString(R.string.face2face_share_url);
		defaultIconUrl = getString(R.string.default_icon_url);
		// Takes the default icon URL as loaded here; later changes to defaultIconUrl do not carry
		// over.
		shareImageUrl = defaultIconUrl;
		noShareIdSuffix = getString(R.string.no_share_id_suffix);
		realVoiceBaseUrl = getString(R.string.real_voice_base_rul);
		ximalayaAppSecret = getString(R.string.ximalaya_appsecret);
		debugLogEnabled = false;
		DEBUG_LOG = debugLogEnabled;
		doToVipAction = getString(R.string.do_to_vip_ndaction);
		tencentAdsAppId = getString(R.string.tencent_ads_appid);
		shareBaseUrl = getString(R.string.share_base_url);
		// Unlike the other lookups this one is not wrapped, so a missing bool resource ends
		// loadResourceConfig with an exception before mp3Dir is set.
		isAndReader = ApplicationInit.appContext.getResources().getBoolean(R.bool.isAndReader);
		//默认在sdcard/Android/data/<包名>/files/mp3/上
		try {
			// getExternalFilesDir can return null when external storage is unavailable; the
			// resulting exception is caught and rootPath is used instead.
			mp3Dir = ApplicationInit.appContext.getExternalFilesDir("mp3").getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			mp3Dir = rootPath;
		}
	}
	
}
