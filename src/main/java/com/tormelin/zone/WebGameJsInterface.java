/*
 * Exposes game actions to web-page JavaScript through @JavascriptInterface methods. paygame fills
 * the shared PayConfig user info from its string arguments and the logged-in session, then starts
 * PaySdk. The close, refresh, shortcut, game-center and share calls forward to the activity when
 * it implements XBrowserCallback, and otherwise do nothing. release drops both references.
 */
package com.tormelin.zone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.tormelin.zone.xwebview.XBrowserCallback;
import com.ralmetix.app.PayConfig;
import com.ralmetix.sdk.PaySdk;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class WebGameJsInterface {
	Activity mActivity;
	XBrowserCallback anInterface;

	/**
	 * Passed with 1000 to AppUtil.hasDelegateFlags in paygame.
	 */
	private static final int ONE_CLICK_ID = 19088743;

	public WebGameJsInterface(Activity c) {
		this.mActivity = c;
		if (this.mActivity instanceof XBrowserCallback) {
			// Set only when the activity implements XBrowserCallback; otherwise the forwarding
			// methods below do nothing.
			this.anInterface = (XBrowserCallback) mActivity;
		}
	}

	@JavascriptInterface
	public void paygame(String paytype, String uid,String transid, String area, String amount, String md5key, String data,String info) {
		// When this check is false, the call returns with no effect.
		if (AppUtil.hasDelegateFlags(ONE_CLICK_ID, 1000)) {
			// With no login, opens the login screen with request code 10 and stops.
			if (!UserSessionManager.isLoggedIn()) {
				Intent intent = new Intent(mActivity, UserLoginActivity.class);
				mActivity.startActivityForResult(intent, 10);
				return;
			}

			UserInfo2 session = UserSessionManager.getCurrentSession();
			if (session != null && session.getUserId() > 0){
				String userName = session.getAccount();

				PayConfig.getInstance().userInfo.account = userName;

				// uid and amount must parse as int. On a parse failure only a toast is shown, and
				// fields set earlier keep their new values.
				try {
					PayConfig.getInstance().userInfo.uid = Integer
							.parseInt(uid);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showShort(mActivity
							.getString(R.string.uid_err));
					return;
				}

				PayConfig.getInstance().userInfo.area = area;

				PayConfig.getInstance().userInfo.transId = transid;
				PayConfig.getInstance().userInfo.payType = paytype;

				try {
					PayConfig.getInstance().userInfo.amount = Integer.parseInt(amount);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showShort(mActivity
							.getString(R.string.server_err));
					return;
				}

				// The pay codes come from the paytype string.
				PayConfig.getInstance().userInfo.payCodes = getSupportPayCode(paytype);

				PayConfig.getInstance().userInfo.data = data;

				// Runs only after every PayConfig field above has been set.
				PaySdk.init(mActivity);
			} else {
				Intent intent = new Intent(mActivity, UserLoginActivity.class);
				mActivity.startActivityForResult(intent, 10);
			}
		}

	}

	/**
	 * Looks up the code list for info and splits it on commas. For example, "3,x,14" yields [3,
	 * 14], because parts that are not integers are logged and skipped. An empty lookup result
	 * falls back to [19, 14, 3].
	 */
	private ArrayList<Integer> getSupportPayCode(String info) {
		String codeInfo = AppUtil.getHgameInfoAlt(info);
		ArrayList<Integer> result = new ArrayList<Integer>();

		if (!TextUtils.isEmpty(codeInfo)) {
			String[] codes = codeInfo.split(",");
			for (String code : codes) {
				try {
					result.add(Integer.parseInt(code));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			result.add(19);
			result.add(14);
			result.add(3);
		}
		return result;
	}

	@JavascriptInterface
	public void closeGame() {
		if (anInterface != null)
			anInterface.onExit();
	}

	@JavascriptInterface
	public void refreshGame() {
		if (anInterface != null)
			anInterface.onRefresh();
	}

	@JavascriptInterface
	public void createShortCut() {
		if (anInterface != null)
			anInterface.onShare();
	}

	@JavascriptInterface
	public void goGameCenter() {
		if (anInterface != null)
			anInterface.onInfo();
	}

	@JavascriptInterface
	public boolean isSupportShare() {
		return true;
	}

	@JavascriptInterface
	public void gameshare(String title, String img, String intro,
			String url, String target) {
		// Logs every share argument at error level before forwarding.
		Logger.error("title:" + title + ",img:" + img
				+ ",intro:" + intro + ",url:" + url + ",target:"
				+ target);
		if (anInterface != null)
			anInterface.onShareContent(img, title, intro, url, target);
	}

	public void release() {
		mActivity = null;
		anInterface = null;
	}

}
