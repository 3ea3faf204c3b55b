/*
 * Receives the result of a third-party login started by AuthHelper: a success shows a toast and
 * passes the platform user data back to AuthHelper.submitAuth for registration, while an error or
 * a cancel only shows a toast or logs.
 */
package com.tormelin.home;

import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.WaitingHost;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.share.AuthListener;

import java.util.Map;

class AuthCallback implements AuthListener {
	final AuthHelper owner;
	final WaitingHost fragment;

	AuthCallback(AuthHelper owner, WaitingHost f) {
		this.owner = owner;
		fragment = f;
	}

	@Override
	public void onAuthComplete(int platform, int action, Map<String, String> platformUserInfo) {
		Toast.makeText(fragment.getActivity(), R.string.login_success, Toast.LENGTH_SHORT).show();
		owner.submitAuth(fragment, platform, platformUserInfo);
	}

	@Override
	public void onAuthError(int platform, int action, Throwable throwable) {
		Logger.error(" 授权失败，原因 ===");
		// The failure toast is shown only when the error has a message, built from the platform
		// number, the grant-failed text and that message; otherwise the throwable is just logged.
		if (throwable != null && throwable.getMessage() != null) {
			Toast.makeText(fragment.getActivity(),
					platform + fragment.getActivity().getString(R.string.grant_failed) + throwable.getMessage(),
					Toast.LENGTH_SHORT).show();
		} else if (throwable != null) {
			Logger.error(throwable);
		}
	}

	@Override
	public void onAuthCancel(int platform, int action) {
		Toast.makeText(fragment.getActivity(), R.string.grant_cancel, Toast.LENGTH_SHORT).show();
	}
}
