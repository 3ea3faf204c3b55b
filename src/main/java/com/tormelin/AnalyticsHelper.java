/*
 * Wraps the Umeng analytics SDK behind a lazily created singleton. init configures the SDK with
 * the key and channel taken from AppConfig and sets a 30-second session window. It also starts an
 * online-config fetch whose updates go to an OnlineConfigApplier bound to this helper. The
 * lifecycle and event methods forward to MobclickAgent and log exceptions instead of throwing
 * them, except onProcessKill, which lets them through. init should run before the other calls.
 */
package com.tormelin;

import android.content.Context;

import com.tormelin.changdulib.util.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.Map;

/**
 * 友盟记录类
 *
 */
public class AnalyticsHelper {
	
	private static AnalyticsHelper instance;
	
	/**
	 * Copied once when this class loads, so AppConfig.loadResourceConfig and any diffCfg.ini
	 * override must run before AnalyticsHelper is first touched.
	 */
	private static String appKey = AppConfig.umengAppKey;
	
	private static String channel = AppConfig.umengMessageSecret;
	
	public static AnalyticsHelper getInstance() {
		
		// The outer test skips the lock once the instance exists; the inner test stops two threads
		// that both passed the outer test from each constructing one.
		if (instance == null) {
			synchronized (AnalyticsHelper.class) {
				if (instance == null) {
					instance = new AnalyticsHelper();
				}
			}
		}
		return instance;
	}

	private AnalyticsHelper() {
		setup();
	}
	
	private void setup() {
	}
	

	public void init(Context context) {
		try {
			UMConfigure.init(context, appKey, ApplicationInit.deviceId, UMConfigure.DEVICE_TYPE_PHONE, channel);
			Logger.error("================" + ApplicationInit.packageName + "============APP_KEY=" + appKey);
			// 30000 ms: returning to the app within 30 seconds of leaving continues the same
			// session.
			MobclickAgent.setSessionContinueMillis(30000);
			UMConfigure.setLogEnabled(AppConfig.debugLogEnabled);
			OnlineConfigAgent.getInstance().updateOnlineConfig(context);
			OnlineConfigAgent.getInstance().setOnlineConfigListener(new OnlineConfigApplier(this));
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	public void onProcessKill(Context context) {
		MobclickAgent.onKillProcess(context);
	}
	
	public void onResume(Context context) {
		try {
			MobclickAgent.onResume(context);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	public void onPause(Context context) {
		try {
			MobclickAgent.onPause(context);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	public void trackEvent(Context context, String event) {
		try {
			MobclickAgent.onEvent(context, event);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	public void trackEventWithValue(Context context, String event, String value) {
		try {
			MobclickAgent.onEvent(context, event, value);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	public void trackEventWithMap(Context context, String event, Map<String, String> map) {
		try {
			MobclickAgent.onEvent(context, event, map);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
