/*
 * Static, writable fields hold the platform keys. Each one is null until it is assigned, so code
 * that reads them must run after they are filled. isEnabled delegates to ShareApiProvider and
 * keeps no state here.
 */
package com.tormelin.share;

/**
 * The keys of the share and login platforms, filled by ShareApiProvider before the share
 * implementation starts.
 */
public class ShareConfig {
	public static String qqId;
	public static String qqSecret;
	public static String wxAppId;
	public static String wxAppSecret;
	public static String weiboAppKey;
	public static String weiboAppSecret;
	public static String weiboRedirectUrl;
	public static String weiboScope;
	public static String dingtalkAppId;

	/** Whether sharing works, which it does only with a real share implementation loaded. */
	public static boolean isEnabled() {
		return ShareApiProvider.isShareApiAvailable();
	}
}
