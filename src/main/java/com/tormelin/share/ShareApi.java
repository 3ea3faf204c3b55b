/*
 * Full sharing interface. It joins the login contract and view setup with a share call that sends
 * a title, image URL, text and link to one platform, plus an install check. Several AuthApi
 * methods are declared here again.
 */
package com.tormelin.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface ShareApi extends AuthApi, ShareConfigApi {
	void share(Activity activity, String title, String imageUrl,
			   String content, String targetUrl, int platform,
			   ShareCallback shareCallback);

	void init(Context applicationContext);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void doOauthVerify(Activity activity, int platform,
			AuthCallback authCallback);

	/**
	 * The stub answers false for every platform.
	 */
	boolean isInstall(Activity activity, int platform);

	boolean isAuthorize(Activity activity, int platform);

	/**
	 * 获取完整信息：昵称 头像 access_token uid
	 * 
	 * @param platform
	 * @param authCallback
	 */
	void getPlatformInfo(Activity activity, int platform,
			AuthCallback authCallback);
}
