/*
 * Holds app-wide constants and a few mutable switches. Most values are literals, but several
 * fields copy AppConfig fields, and the url fields read string resources through ResourceUtil2.
 * All of these are evaluated once, when AppConstants is first loaded.
 * AppConfig.loadResourceConfig, and DiffConfigLoader.loadDiffConfig where it overrides values,
 * must therefore run before any code touches this class, or those copies keep null or 0. Later
 * changes to AppConfig are not reflected here. The non-final statics, such as versionFlag, are
 * written from outside at run time.
 */
package com.tormelin;

import android.app.Activity;

import com.tormelin.util.ResourceUtil2;

import java.util.Map;

/**
 * 公有配置
 * 
 */

public class AppConstants {
	
	public static final String smileyImageZipPath = "/resource/smiley_image.zip";
	
	/**
	 * Stays 0 unless DiffConfigLoader reads a non-empty sixth line from diffCfg.ini and parses it
	 * as an int.
	 */
	public static int versionFlag = 0;
	
	public static int versionCode = 100112;
	
	public static final String blankValue = "";
	
	public static final String defaultFlagValue = "1";
	
	public static String pdfParserUrl = "https://localhost:28443/resource/libpdfparser_v1.zip";
	
	public static final String emptyValueI = "";

	public static final String emptyValueJ = "";
	
	public static final int thumbnailSize = 150;
	
	public static final String hostRedirectPath = "HostUrlRedirect.aspx?";
	
	/**
	 * Captured from AppConfig once, at class load; assigning AppConfig.configFinder later does not
	 * update this copy. The same holds for lazyerUrl, shelfGameCenterUrl, apiUrlHead and
	 * shareBaseUrl.
	 */
	public static String configFinderUrl = AppConfig.configFinder;
	
	public static String lazyerUrl = AppConfig.lazyer;
	
	public static String shelfGameCenterUrl = AppConfig.shelfGameCenter;
	
	public static String imageHost = "https://localhost:28443/img";
	
	/**
	 * Built once from imageHost during class initialisation, so reassigning imageHost later leaves
	 * this field and smileyImageZipUrl pointing at the old host. Static fields initialise in text
	 * order, so imageHost must stay declared above both of them.
	 */
	public static String viaFlyApkUrl = imageHost + "/resource/ViaFly.apk";
	
	public static String smileyImageZipUrl = imageHost + smileyImageZipPath;
	
	/**
	 * A final copy of AppConfig.clientProid; a value that DiffConfigLoader writes into AppConfig
	 * after this class has loaded is not seen here.
	 */
	public static final int clientProid = AppConfig.clientProid;
	
	public static String apiUrlHead = AppConfig.apiUrlHead;
	
	/**
	 * Refers to the same map object that AppConfig.umengHostMap held at class load, so entries
	 * added to that map show up here. A new map assigned to AppConfig later is not seen, and if
	 * the field was still null at load time, this one stays null.
	 */
	public static final Map<String, String> umengHostMap = AppConfig.umengHostMap;
	
	public static String shareBaseUrl = AppConfig.shareBaseUrl;
	
	public static final String keyParam = "key=";
	
	public static final String defaultOne = "1";
	
	public static final String defaultFive = "5";
	
	public static final String systemSettingKey = "SYSTEM_SETTING";
	
	/**
	 * Equals 10000.
	 */
	public static final int requestTimeout = 10 * 1000;
	
	public static final int typeZero = 0;
	
	public static final int typeOne = 1;
	
	public static final int typeTwo = 2;
	
	public static final int typeThree = 3;
	
	public static final int typeFour = 4;
	
	public static final int typeFive = 5;
	
	public static final int typeSix = 6;
	
	public static final String sinaAdImagePath = "/temp/sina_advertisement.jpg";
	
	public static final int retryLimit = 10;
	
	/**
	 * Same value as typeZero, so code comparing against either constant behaves identically.
	 */
	public static final int modeDefault = typeZero;
	
	public static final String smsScheme = "sms:";
	
	public static final String smsBodyParam = "body=";
	
	public static final String wostorePayUrl = "http://hpay.wostore.cn";
	
	//返回步骤参数
	public static final String backStepParam = "backstep";
	
	public static final String webPayPath = "usercenter/WebPay";
	
	public static final int menuPosition = 4;
	
	public static final String appSignKey = "YOUR_APP_KEY";
	
	public static final String loadingLogoName = "loading_logo";
	
	public static int defaultSdkVersion = 1;
	
	public static final String catalogCacheName = "CatalogCache1";
	
	public static final String bookUpdatePath = "/UpdaterService/ResUpdater/request.ashx?domain=checkbookupdate";
	
	public static final String baiduSearchUrl = "http://baidu.mobi/s?from=1429b&word=";
	
	/**
	 * stateFour, stateFourAlt and stateFourAlt2 all hold "4", so String.equals treats them as
	 * interchangeable.
	 */
	public static final String stateFour = "4";
	
	public static final String firstSmsPayKey = "FIRST_SMS_PAY_KEY";
	
	public static final int stateSix = 6;
	
	/**
	 * Differs from every other int state and type constant in this class.
	 */
	public static final int stateNone = -1;
	
	public static final String stateOne = "1";
	
	public static final String downloadSmsAction = "downloadsms";
	
	public static final String downloadCashAction = "downloadcash";
	
	public static final String downloadBindCashAction = "downloadbindcash";
	
	public static final String assetHomePage = "file:///android_asset/home.htm";
	
	public static final String assetNetErrorPage = "file:///android_asset/NetConnectError.htm";
	
	public static final String tempHomePage = "/temp/home.htm";
	
	public static final String tempImagesDir = "/temp/images/";
	
	public static final String[] hashValues = {"0F224B212E3A404098EBDB61CAA79804", 
									"1B49D2C733BA49D195F21BF69B0F354F",
									"1C2D85268E8A4EAD8D45C7014EF62F75", 
									"2FACACD15F224A36B140C263E62C1A31",
									"3C19D53124714CD3BEA580580909CC0B", 
									"8B2EF1ACA7244D8E8FD93606808E1898",
									"9AEB4E5D3B36400EB0CD1A52EA5D1812", 
									"23F9ED791394425BA316D6B35072ECA7",
									"34ED6DF271934286BB689DE8F94DEDB6"};
	
	public static final String[] adNetworkNames = {"admob"};
	
	public static final String defaultHomeFile = "default_home.htm";
	
	public static final String novelHomeFile = "novel_home.htm";
	
	public static final String booksHomeFile = "books_home.htm";
	
	public static final String magazineHomeFile = "magazine_home.htm";
	
	public static final String cartoonHomeFile = "cartoon_home.htm";
	
	public static final String tempDefaultHomePage = "/temp/default_home.htm";

	public static final String tempNovelHomePage = "/temp/novel_home.htm";

	public static final String tempBooksHomePage = "/temp/books_home.htm";
	
	public static final String tempMagazineHomePage = "/temp/magazine_home.htm";
	
	public static final String tempCartoonHomePage = "/temp/cartoon_home.htm";
	
	public static String upgradeHost = "https://localhost:28443";
	
	/**
	 * Evaluated once, when the class loads, as are urlAboutUs, urlRefundPolicy and
	 * urlServicePolicy; the resources are not read again afterwards.
	 */
	public static String urlAppUpdate = ResourceUtil2.getString(R.string.url_app_update);
	
	public static String urlAboutUs = ResourceUtil2.getString(R.string.url_about_us);
	
	public static String urlRefundPolicy = ResourceUtil2.getString(R.string.url_refund_policy);
	
	public static String urlServicePolicy = ResourceUtil2.getString(R.string.url_service_policy);
	
	public static final String encodedPayload = "AGUAPQA4bqJbMQAyADAANwAxADgAMQA3ADAAJgBzAGkAZwBuAD0ANgBkADgAZAA4AGMAMQBjADEAZQAzADAANABkADUAMgA5AGIAMwA0ADQAMgBkADYAOQA4AGMAMQBmAGIAZgBiACYAcABsAGEAdABmAG8AcgBtAD0AMQAmAGwAbwBnAGkAbgA9ADIAaQBtAGUAaQA9ACYAaQBtAHMAaQA9ACYAdABpAG0AZQA9ADIAMAAxADAAMAAyADAAOQAwADgANQAxADEAMgAmAG4AYQBtAGUAPQAxADIAMAA3ADEAOAAxADcAMAAmAGEAYwBjAG8AdQBuAHQAPQByAGUAZgBsAG8AdwBlAHIAJgBuAGkAYwBrAG4AYQBt";
	
	public static final String stateEleven = "11";
	
	/**
	 * The int counterpart of the String stateOne; the two never compare equal directly because one
	 * is a String.
	 */
	public static final int stateOneAlt = 1;
	public static final String stateThree = "3";
	public static final String regionCode = "TW";
	public static final String hGameInfoAction = "hgameinfo";
	public static final String gameCenterAction = "gamecenter";
	public static final String stateFourAlt = "4";
	
	public static final String stateFive = "5";
	
	public static final String stateSixAlt = "6";
	public static final String stateSeven = "7";
	public static final String stateEight = "8";
	public static final String stateNine = "9";
	public static final String kindleFireModel = "Kindle Fire";
	
	public static final String meizuM9Model = "meizu_m9";
	
	public static final String m040Model = "M040";
	
	public static final String m351Model = "M351";
	
	public static final String m032Model = "M032";
	
	public static final String m355Model = "M355";
	
	public static final String htcOneXModel = "HTC One X";
	
	public static final String htcIncredibleSModel = "HTC Incredible S";
	
	public static final String htc802Model = "HTC 802";
	
	public static final String mi1scModel = "MI 1SC";
	
	public static final String gtI9200Model = "GT-I9200";
	
	public static final String smN9109wModel = "SM-N9109W";
	
	public static final String stateFourAlt2 = "4";
	
	public static final String viaFlyApkPath = "/resource/ViaFly.apk";
	
	/**
	 * Final copies taken at class load, like the other AppConfig-derived fields. This wxAppId is
	 * independent of PayConfig.WX_APP_ID, which DiffConfigLoader sets from CommonConfig.APP_ID.
	 */
	public static final String wxAppId = AppConfig.wxAppId;

	public static final String wxAppSecret = AppConfig.wxAppSecret;
	
	public static final String qqId = AppConfig.qqId;

	public static final String qqSecret = AppConfig.qqSecret;
	
	public static final String dingtalkAppId = AppConfig.dingtalkAppId;
	
	/**
	 * A non-final copy of AppConfig.showChapterPrice, which is true only when the resource string
	 * is exactly "true"; reassigning it here does not affect AppConfig.
	 */
	public static boolean showChapterPrice = AppConfig.showChapterPrice;
	
	/**
	 * Separate from AppConfig.pendingFlag; setting one does not change the other.
	 */
	public static boolean pendingFlag = false;

	/** Texts are shown in traditional Chinese, through ApplicationInit.chineseConverter. */
	public static boolean useTraditionalChinese = false;

	/** The system locale is Taiwan's; set by UrlUtils.detectTaiwanRegion. */
	public static boolean isTaiwanRegion = false;

	public static final String noShareIdSuffix = AppConfig.noShareIdSuffix;
	
	public static final String uniCpid = AppConfig.uniCpid;
	
	public static final String uniAppid = AppConfig.uniAppid;
	
	/**
	 * A format string with four %s placeholders, filled in order with cpid, appid, imsi and
	 * usercode.
	 */
	public static String wostoreUvaUrlFormat = "http://wostore.cn/UvaUri?cpid=%s&appid=%s&imsi=%s&usercode=%s";
	
	public static String defaultChannelId = "999";
	
	public static boolean enabledFlag = true;
	
	/**
	 * Starts as null, so readers must handle the null case until an activity is stored.
	 */
	public static Activity currentActivity = null;
	
}
