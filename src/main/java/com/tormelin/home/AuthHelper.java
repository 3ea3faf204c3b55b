/*
 * Runs the automatic login on first install. If the application context exists, the
 * isAuthOnInstall resource flag is set and the share API reports auth as available, it opens
 * AuthActivity with an AuthCallback. That callback then calls submitAuth, which turns the platform
 * user info into share parameters and registers a session through RegisterTask, reporting to a
 * ShareSessionCallback.
 */
package com.tormelin.home;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.WaitingHost;
import com.tormelin.auth.AuthActivity;
import com.tormelin.share.ShareApiProvider;
import com.tormelin.share.SharePlatforms;
import com.tormelin.zone.sessionmanage.task.RegisterTask;

import java.util.Map;

public class AuthHelper {

	/**
	 * 第一次安装自动登陆
	 */
	public void authOnInstall(WaitingHost fragment) {
		if (ApplicationInit.appContext != null) {
			boolean isAuthOnInstall = ApplicationInit.appContext.getResources().getBoolean(R.bool.isAuthOnInstall);
			if (isAuthOnInstall) {
				ShareApiProvider.getAuthApi(ApplicationInit.appContext);
				if (ShareApiProvider.isAuthAvailable()) {
					AuthActivity.launch(fragment.getActivity(), new AuthCallback(this, fragment));
				}
			}
		}
	}

	final void submitAuth(final WaitingHost fragment, int shareId, Map<String, String> platformUserInfo) {
		SharePlatforms.ShareParams sp = SharePlatforms.parseUserInfo(shareId, platformUserInfo);
		ShareSessionCallback callback = new ShareSessionCallback(this, fragment, sp);
		new RegisterTask(callback, true, sp.platform, sp.userId, sp.accessToken, true, false).execute(new String[0]);
	}
}
