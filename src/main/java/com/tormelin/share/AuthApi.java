/*
 * Contract for third-party login. A caller initialises it, then runs the OAuth check or the
 * profile fetch for a platform id, with results delivered to an AuthCallback, and forwards
 * activity results through onActivityResult.
 */
package com.tormelin.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

public interface AuthApi {
	void init(Context applicationContext);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void doOauthVerify(Activity activity, int platform, AuthCallback authCallback);

	boolean isAuthorize(Activity activity, int platform);

	/**
	 * 获取完整信息：昵称 头像 access_token uid
	 * 
	 * @param activity
	 * @param platform
	 * @param authCallback
	 */
	void getPlatformInfo(Activity activity, int platform, AuthCallback authCallback);
	
	/**
	 * Fills loginView with platform choices and reports the user's pick to psc.
	 */
	public void configAuthView(ViewGroup loginView, PlatformSelectCallback psc);
}
