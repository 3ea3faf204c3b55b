/*
 * No-op ShareApi that ShareApiProvider returns when the real implementation cannot be loaded, so
 * callers can share and log in without null checks. None of its methods invokes the callbacks it
 * is given. isInstall and isAuthorize always answer false, and init only stores the context.
 */
package com.tormelin.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

public class ShareApiStub implements ShareApi {
	private Context applicationContext;
	private static final String TAG = "ShareApiStub";
	public static final boolean DEBUG = false;

	/**
	 * Empty body, so the names passed by each stub call produce no output.
	 */
	private void showMessage(String msg) {
	}

	/**
	 * The callback is never called, so a caller waiting for a share result receives nothing.
	 */
	@Override
	public void share(Activity activity, String title, String imageUrl,
					  String content, String targetUrl, int platform,
					  ShareCallback callback) {
		showMessage("share");
	}

	@Override
	public void init(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		showMessage("onActivityResult");
	}

	@Override
	public void doOauthVerify(Activity activity, int platform,
			AuthCallback authCallback) {
		showMessage("doOauthVerify");
	}

	@Override
	public boolean isInstall(Activity activity, int platform) {
		// Reports every platform as not installed.
		return false;
	}

	@Override
	public boolean isAuthorize(Activity activity, int platform) {
		// Reports every platform as not logged in.
		return false;
	}

	@Override
	public void getPlatformInfo(Activity activity, int platform,
								AuthCallback authCallback) {
		showMessage("getPlatformInfo");
	}

	@Override
	public void configSharedView(ViewGroup viewGroup, int[] platforms,
                                 PlatformSelectCallback psc) {
	}

	@Override
	public void configAuthView(ViewGroup loginView,PlatformSelectCallback psc)
	{
		
	}

	@Override
	public void configSharedView(ViewGroup vg, int[] platforms,
								 PlatformSelectCallback psc, int typeFlag) {

	}

}
