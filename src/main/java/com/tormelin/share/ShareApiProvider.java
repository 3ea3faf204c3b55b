/*
 * Hands out process-wide ShareApi and AuthApi instances, created on first use by reflection from
 * class names, so the app still runs when those classes are absent. getShareApi falls back to
 * ShareApiStub, fills ShareConfig with platform keys and calls init. getAuthApi tries its own
 * class first and otherwise returns the share API.
 */
package com.tormelin.share;

import android.content.Context;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.weibo.WeiboConfig;

public class ShareApiProvider {
	public static ShareApi shareApi;
	public static AuthApi authApi;

	private static final String UMENG_API_CLASS_NAME = "com.tormelin.share.UmengShareApi";
	private static final String HUAWEI_AUTH_CLASS_NAME = "com.tormelin.sdk.huawei.HuaweiAuthImpl";

	private ShareApiProvider() {
	}

	/**
	 * 如果分享接口初始化失败返回一个Stub，不影响业务逻辑。
	 * 
	 * @param ctx
	 * @return 不会为null
	 */
	public static ShareApi getShareApi(Context ctx) {
		if (null == shareApi) {
			try {
				// newInstance needs a public no-argument constructor; each of the three caught
				// failures leaves shareApi null.
				shareApi = (ShareApi) Class.forName(UMENG_API_CLASS_NAME)
						.newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// Every load failure ends here, so the method never returns null and later calls skip
			// this block.
			if (null == shareApi) {
				shareApi = new ShareApiStub();
			}
			// ShareConfig is filled before init, so the values are in place when init runs.
			ShareConfig.qqId = AppConstants.qqId;
			ShareConfig.qqSecret = AppConstants.qqSecret;
			ShareConfig.wxAppId = AppConstants.wxAppId;
			ShareConfig.wxAppSecret = AppConstants.wxAppSecret;
			ShareConfig.weiboAppKey = WeiboConfig.APP_KEY;
			ShareConfig.weiboAppSecret = WeiboConfig.APP_SECRET;
			ShareConfig.weiboRedirectUrl = "https://api.weibo.com/oauth2/default.html";
			ShareConfig.weiboScope = "email,direct_messages_read,direct_messages_write,"
					+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
					+ "follow_app_official_microblog,invitation_write";
			
			ShareConfig.dingtalkAppId = AppConstants.dingtalkAppId;

			// init receives ApplicationInit.appContext, not the ctx argument.
			shareApi.init(ApplicationInit.appContext);
		}
		return shareApi;
	}

	/**
	 * 分享是否可用
	 * 
	 * @return
	 */
	public static boolean isShareApiAvailable() {
		// True only when the reflective class loaded; the first call may trigger that load and its
		// init.
		return !(getShareApi(ApplicationInit.appContext) instanceof ShareApiStub);
	}
	/**
	 * 鉴权是否可用
	 * @return
	 */
	public static boolean isAuthAvailable(){
		// A loaded auth class alone is enough; otherwise availability falls back to the share API.
		return null != authApi || isShareApiAvailable();
	}
	/**
	 * 获取鉴权接口 若无指针返回stub
	 * 
	 * @param context
	 * @return
	 */
	public static AuthApi getAuthApi(Context context) {
		// On failure authApi stays null, so the reflective load is tried again on every call.
		if (null == authApi) {
			try {
				authApi = (AuthApi) Class.forName(HUAWEI_AUTH_CLASS_NAME)
						.newInstance();

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		// When the auth class is absent, the share API, which also implements AuthApi, serves
		// logins.
		return null != authApi ? authApi : getShareApi(ApplicationInit.appContext);
	}
}
