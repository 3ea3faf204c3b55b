/*
 * Runs process-wide start-up and holds state that the rest of the app reads through static fields.
 * onCreate first publishes the application context under several static names, then initSdks sets
 * up library contexts, resource config, channel, analytics, proxy, payment constants, version and
 * device strings, push handlers, the network and media-button receivers, skins and the X5 web
 * kernel, before key hashes are logged and StartupHelper takes over. The static page cache is
 * created lazily by getPageCache or preloadPage, kept small by putPageCache and preloadPage, and
 * dropped by clearPageCache. exit() undoes the cache, the current bookmark and the receivers that
 * initSdks registered.
 */
package com.tormelin;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Base64;
import android.view.accessibility.AccessibilityManager;

import com.tormelin.bookread.text.MediaButtonReceive;
import com.tormelin.bookread.text.page.PageContent;
import com.tormelin.cartoon.CartoonSettings;
import com.tormelin.changdulib.util.ContextUtil;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.pay.PayActionHandler;
import com.tormelin.download.url.ProxyManager;
import com.tormelin.events.EventManager;
import com.tormelin.favorite.items.Bookmark;
import com.tormelin.home.ConnectChangeBroadcastReceiver;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppUtil;
import com.tormelin.util.EnvironmentHelper;
import com.tormelin.util.TextReplacer;
import com.tormelin.zone.style.BackgroundTask;
import com.ralmetix.app.PayAppConfig;
import com.ralmetix.core.ContextProvider;
import com.ralmetix.payment.config.PayConfig;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationInit extends Application {
	public static long launchTime; // 启动时间

	public static Context appContext; // 全局实例

	/**
	 * Set at the start of onCreate; exit() only unregisters receivers through it, so before
	 * onCreate it skips that part.
	 */
	public static ApplicationInit instance;

	// the same application context under the names other callers use; baseContext is the one
	// the application was attached to
	public static Context baseContext;

	public static Context contextApp;

	public static Context innerContext;

	public static String appVersion = null; // 版本号

	public static String appBuildCode = null; // 内部编码

	/**
	 * Stays at this default until initSdks overwrites it with the channel read from the manifest.
	 */
	public static String deviceId = "00000000"; // 渠道编号

	/**
	 * Filled with a GUID from AppUtil only while empty, so a value set before initSdks runs is
	 * kept.
	 */
	public static String deviceInfo = "";

	/**
	 * Built as width + "x" + height from AppUtil.getScreenSize(), e.g. {1080, 1920} gives
	 * "1080x1920".
	 */
	public static String screenResolution = null; // 分辨率

	public static String appFlavor = null; // 应用方式

	public static TextReplacer chineseConverter = new TextReplacer();

	/**
	 * Refers to the same TextReplacer instance as chineseConverter, so changes made through either
	 * name are seen by both.
	 */
	public static TextReplacer textConverter = chineseConverter;

	// 收藏夹列表数据
	public static ArrayList<Bookmark> cacheList; // 当前书的书签

	// 当前使用的收藏项
	private static Bookmark currentItem;

	public static String packageName = "com.tormelin";

	/**
	 * Null until getPageCache or preloadPage creates it and again after clearPageCache; values are
	 * soft references, so a page may be reclaimed while its key stays in the map.
	 */
	static HashMap<String, SoftReference<PageContent>> softRefPageCache = null;

	/**
	 * Paired index by index with themeColorNames; setThemeColors replaces only this array, so the
	 * names stay as they are.
	 */
	private static int[] themeColors = new int[] { Color.rgb(246, 45, 43),
			Color.rgb(234, 224, 55), Color.rgb(43, 243, 246),
			Color.rgb(68, 234, 55), Color.rgb(119, 55, 234)

	};

	private static String[] themeColorNames = { "RGB(246,45,43)",
			"RGB(234,224,55)", "RGB(43,243,246)", "RGB(68,234,55)",
			"RGB(119,55,234)"

	};

	private PushAgent pushAgent;

	public static boolean enabled = true;

    public static boolean x5Initialized = false;

    public static boolean pushInitialized = false;

    public static boolean mediaButtonRegistered = false;

    public static boolean skinLoaded = false;

    public static String pendingTag = "";

    public static Map<String, String> settingsMap = null;

    /**
     * Bound to the main looper when the class loads, so anything posted to it runs on the UI
     * thread whichever thread posts it.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate() {
		Logger.error("TESTTTTTTTTTTTT:" + ",applictionINIT");
        try {
            // Asks the platform HTTP stack to allow restricted request headers; a failure is only
            // printed and start-up goes on.
            System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
        } catch (Exception e) {
            e.printStackTrace();
        }

		super.onCreate();
		// The static context fields must be filled before initSdks, because it passes appContext
		// to AppContext, the channel reader, ContextUtil and the payment resources.
		instance = this;
		appContext = getApplicationContext();
		contextApp = appContext;
		innerContext = appContext;

		// Replaces the default with the real package name; initSdks hands it to AppContext and
		// uses it for the version lookup.
		packageName = this.getPackageName();

		this.getProcessName(this);

        CartoonSettings.init(this);

		// Order here is fixed: all SDK set-up, then key-hash logging, then StartupHelper.start
		// with this application.
		initSdks();

        logKeyHashes();

        StartupHelper.start(this);
	}
	
	private void initSdks() {
		// Storage paths are named after the package; they are fixed on first use, which may come
		// from any of the set-ups below.
		com.tormelin.changdulib.base.AppContext.setPackageName(packageName);
		com.tormelin.changdulib.base.AppContext.setAdaptPath(AdaptConfig
				.getInstance().getPath());

		com.tormelin.changdulib.base.AppContext.setContext(appContext);

		EventManager.getInstance().init(this);
		try {
			// Any Throwable from loading the resource config is printed and start-up continues
			// without it.
			AppConfig.loadResourceConfig();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}

		// 获取渠道号
		deviceId = AppUtil.readChannelFromManifest(appContext);
		
		try {
			// Both Exceptions and Errors from analytics start-up are caught, so a failing tracker
			// cannot stop the application from starting.
			Analytics.startTracking(this);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

		// 代理地址初始化
		ProxyManager proxyManager = ProxyManager.getInstance();
		proxyManager.init(this);

		// Reads resource strings through appContext, so it must come after onCreate has set that
		// field.
		initPayConfig();

		DiffConfigLoader.loadDiffConfig(this);

		// 预先创建吐司的handler
		ToastUtils.ensureHandler();
        ContextUtil.init(appContext, 2);
		ContextProvider.INSTANCE.register(1, new PayActionHandler());

		Logger.setLevel(31);

		try {
			// 应用版本
			appVersion = getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 内部版本号
		appBuildCode = Integer.toString(150);
		if (TextUtils.isEmpty(deviceInfo)) {
			deviceInfo = AppUtil.getOrCreateGuid();
		}

		// 分辨率
		int[] size = AppUtil.getScreenSize();
		screenResolution = size[0] + "x" + size[1];
		
		BackgroundTask.execute(new InitTask(this));

		try {
			pushAgent = PushAgent.getInstance(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// If PushAgent.getInstance threw above, pushAgent is still null here and the handlers
		// are not set; the rest of initSdks still runs.
		if (pushAgent != null) {
			pushAgent.setMessageHandler(messageHandler);
			// 设置收到通知后的接口回调
			CustomActionHandler actionHandler = new CustomActionHandler(this);
			pushAgent.setNotificationClickHandler(actionHandler);
		}

		try {
			// 网络变化
			if (connectChangeReceiver == null) {
				connectChangeReceiver = new ConnectChangeBroadcastReceiver();
			}

			IntentFilter filter = new IntentFilter();
			filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(connectChangeReceiver, filter);
		} catch (Exception e) {
			Logger.warn(e);
		}
		// Unregistering first drops a registration left from an earlier registerMediaButton call;
		// on a fresh start both fields are null and it does nothing.
		unregisterMediaButton();
		registerMediaButton();

        BackgroundInitializer.getInstance().init(this);
        
		// 加皮肤资源
		SkinManager.init(this);
		
		try {
			initX5();
		} catch(Throwable t) {
			t.printStackTrace();
		}
		resetAccessibilityState(appContext);

        {
            // Copies the WeChat app id from AppConfig, which loadResourceConfig above may have
            // filled.
            PayAppConfig.wxAppId = AppConfig.wxAppId;
        }

        {
            EnvironmentHelper.disableUserRequirement();
        }
	}

	
	/**
	 * Needs the map created by getPageCache or preloadPage first. The key is removed before the
	 * size check so replacing a page does not trigger eviction; with more than 5 entries one
	 * random key goes, so the map holds at most 6 after the put, e.g. 6 entries plus a new key
	 * become 5 then 6.
	 */
	public static void putPageCache(String pageKey, PageContent pageContent) {
		softRefPageCache.remove(pageKey);
		if (softRefPageCache.size() > 5) { // 超过5项时随机移除一项
			ArrayList<String> keys = new ArrayList<String>(
					softRefPageCache.keySet());
			// Math.random() is below 1, so the index is between 0 and keys.size() - 1.
			int randomIndex = (int) Math.floor(Math.random() * keys.size());
			softRefPageCache.remove(keys.get(randomIndex));
		}
		SoftReference<PageContent> sr = new SoftReference<PageContent>(
				pageContent);
		softRefPageCache.put(pageKey, sr);
	}

	/**
	 * Creates the map on first use, so callers always get a non-null map.
	 */
	public static HashMap<String, SoftReference<PageContent>> getPageCache() {
		if (softRefPageCache == null) {
			softRefPageCache = new HashMap<String, SoftReference<PageContent>>();
		}

		return softRefPageCache;
	}

	/**
	 * Setting the field to null makes the next getPageCache or preloadPage build a fresh map.
	 */
	public static void clearPageCache() {
		if (softRefPageCache != null) {
			softRefPageCache.clear();
			softRefPageCache = null;
		}
	}

	/**
	 * Schedules nothing once 5 or more pages are cached, so preloading stops before putPageCache
	 * starts evicting.
	 */
	public static void preloadPage(final int position) {
		if (softRefPageCache == null) {
			softRefPageCache = new HashMap<String, SoftReference<PageContent>>();
		}
		if (softRefPageCache.size() > 4) {
			return;
		}
		BackgroundTask.execute(new CachePreloadTask(position));
	}

	/**
	 * Decodes with default options; returns null when decoding throws, after logging the error.
	 */
	public static Bitmap loadBitmapResource(int nResId) {
		Bitmap bReturn = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			bReturn = BitmapFactory.decodeResource(appContext.getResources(),
					nResId, opts);
		} catch (Exception ex) {
			Logger.error(ex);
		}
		return bReturn;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		baseContext = base;
		// Installs secondary dex files before onCreate runs, so classes outside the main dex can
		// load during start-up.
		MultiDex.install(base);
	}

	/**
	 * Registers the TBS listener before starting the X5 environment so its callbacks see the whole
	 * set-up; the kernel is set for first use with preload, and start-up errors are only printed.
	 */
	private void initX5() {
		PreInitListener callBack = new PreInitListener(this);

		// x5内核初始化接口
		QbSdk.setTbsListener(new TbsListenerImpl(this));
		QbSdk.WebviewInitType type = QbSdk.WebviewInitType.FIRSTUSE_AND_PRELOAD;
		try {
			QbSdk.allowThirdPartyAppDownload(true);
			QbSdk.initX5Environment(getApplicationContext(), type, callBack);
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	/**
	 * On leaving the app: drops the cached pages and the current book, and stops listening for
	 * network changes and media buttons.
	 */
	public static void exit() {
		clearPageCache();
		currentItem = null;
		if (instance != null) {
			instance.unregisterMediaButton();
			if (instance.connectChangeReceiver != null) {
				try {
					instance.unregisterReceiver(instance.connectChangeReceiver);
				} catch (IllegalArgumentException e) {
					// was not registered
				}
				// Clearing the field stops a second exit() from unregistering again and lets
				// initSdks build a new receiver.
				instance.connectChangeReceiver = null;
			}
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static ArrayList<Bookmark> getCachedItems() {
		return cacheList;
	}

	public static void setCachedItems(ArrayList<Bookmark> cachedItems) {
		ApplicationInit.cacheList = cachedItems;
	}

	public static Bookmark getCurrentItem() {
		return currentItem;
	}

	public static void setCurrentItem(Bookmark currentItem) {
		ApplicationInit.currentItem = currentItem;
	}

	public static int[] getThemeColors() {
		return themeColors;
	}

	public static void setThemeColors(int[] themeColors) {
		ApplicationInit.themeColors = themeColors;
	}

	public static String[] getThemeColorNames() {
		return themeColorNames;
	}
	
	/**
	 * 初始化支付参数
	 */
	private void initPayConfig() {
		// Merchant, parser, payment and shop ids come from resources; only the AndReader branch
		// below overrides the WeChat and merchant credentials.
		PayConfig.MERCHANT_ID = getResources().getInteger(R.integer.PAY_APP_ID);
		PayConfig.PARSER_VERSION = getResources().getString(R.string.PAY_VER);
		PayConfig.DEFAULT_PAYMENT_ID = getResources().getInteger(R.integer.PAY_MERCHANDISEID);
		PayConfig.SHOP_ID = getResources().getInteger(R.integer.PAY_COIN_PAY_ID);

		if (AppConfig.isAndReader) {
			PayConfig.WX_APP_ID = com.tormelin.common.AndReaderPayConfig.APP_ID;
			PayConfig.MERCHANT_NUMBER = com.tormelin.common.AndReaderPayConfig.MERCHANT_ID;
			PayConfig.APP_SECRET_KEY = com.tormelin.common.AndReaderPayConfig.MERCHANT_KEY;
			PayConfig.CHANNEL_CODE = com.tormelin.common.AndReaderPayConfig.PARTNER_ID;
			PayConfig.APP_KEY = com.tormelin.common.AndReaderPayConfig.SIGN_KEY;
		}

		// Title and currency name are read through appContext, so this needs onCreate to have set
		// it.
		PayConfig.RECHARGE_TITLE = appContext.getResources().getString(R.string.ipay_readicon_merchandisename);
		PayConfig.CURRENCY_NAME = appContext.getResources().getString(R.string.ipay_readicon_coin_name);
	}

    /**
     * Created when the application object is constructed, before onCreate, and attached to the
     * push agent in initSdks.
     */
    public UmengMessageHandler messageHandler = new CustomMessageHandler(this);

    private ConnectChangeBroadcastReceiver connectChangeReceiver;

	/** 注册button监听 */
	private AudioManager audioManager;
	private ComponentName mediaButtonReceiver;

	/**
	 * Keeps the audio manager and receiver component in fields so unregisterMediaButton can undo
	 * exactly this registration.
	 */
	public void registerMediaButton() {
		this.audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		mediaButtonReceiver = new ComponentName(getPackageName(),
				MediaButtonReceive.class.getName());
		// Start listening for button presses
		audioManager.registerMediaButtonEventReceiver(this
				.mediaButtonReceiver);
	}

	/**
	 * Does nothing until registerMediaButton has run; the fields are not cleared afterwards, so a
	 * repeated call unregisters the same component again.
	 */
	public void unregisterMediaButton() {
		if (this.audioManager != null && this.mediaButtonReceiver != null) {
			this.audioManager
					.unregisterMediaButtonEventReceiver(this.mediaButtonReceiver);
		}
	}

	/**
	 * Runs only on API level 17 when accessibility is enabled: reflection calls
	 * AccessibilityManager's declared setState(int) with 0. Any Exception or Error is printed and
	 * ignored.
	 */
	private void resetAccessibilityState(Context context) {
		try {
			if ((Build.VERSION.SDK_INT == 17) && context != null) {
				AccessibilityManager accessibilityManager = (AccessibilityManager) context
						.getSystemService(Context.ACCESSIBILITY_SERVICE);
				if (accessibilityManager.isEnabled()) {
					Method method = accessibilityManager.getClass()
							.getDeclaredMethod("setState", int.class);
					method.setAccessible(true);
					method.invoke(accessibilityManager, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error error) {
			error.printStackTrace();
		}
	}
	
	/**
	 * Finds this process's entry by matching its own pid; returns null when the system gives no
	 * list or no entry matches.
	 */
	private String getProcessName(Context cxt) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
		if (runningAppProcesses == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningAppProcesses) {
			if (procInfo.pid == pid && procInfo.processName != null) {
				return procInfo.processName;
			}
		}
		return null;
	}
	
	/**
	 * 输出签名的KeyHash
	 */
	private void logKeyHashes() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Logger.error("KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}
	}
}
