/*
 * Handles the login action. With a web view it clears any logged-in session and starts the login
 * screen; without one it only shows a toast matching the current login state.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;

public class LoginNdAction extends NdAction {
	@Override
	public int handleInWebView(WebView view, ActionUrl actionUrl, NdActionHandler handler) {
		super.handleInWebView(view, actionUrl, handler);

		if (view != null) {
			if (UserSessionManager.isLoggedIn()) {
				UserSessionManager.setCurrentSession((UserInfo2)null);
			}

			Intent intent = new Intent(getActivity(), UserLoginActivity.class);
			// Request code 10 is what the activity's onActivityResult receives when the login
			// screen returns.
			getActivity().startActivityForResult(intent, 10);
		} else {
			if (UserSessionManager.isLoggedIn()) {
				ToastUtils.showResShort(R.string.login_successed);
			} else {
				ToastUtils.showResShort(R.string.login_again);
			}
		}

		return 0;
	}

	@Override
	public String getActionName() {
		return "login";
	}
}
