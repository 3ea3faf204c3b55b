/*
 * Gates an action on the current account having passed real-name verification, keeping the result
 * in static fields shared with RealNameResponseListener. verifyRealName first asks the server
 * through a protocol 1023 request. If the reply says the account is unverified, the listener calls
 * verifyRealName again, which then opens RealNameCheckActivity. The activity's result has to be
 * forwarded to onActivityResult, which reports to the callback held in callbackRef.
 */
package com.tormelin.util;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookshelf.usergrade.RealNameCheckActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.lang.ref.SoftReference;

public class RealNameChecker {
	private static final int REQUEST_CODE = 1003;

	/**
	 * A soft reference can be cleared by the garbage collector before the response or activity
	 * result arrives, and then the outcome is only logged or dropped.
	 */
	static SoftReference<RealNameCallback> callbackRef;
	static boolean hasRealName = false;
	private static String checkedAccount;
	static boolean requestSucceeded = false;

	public static void setRequestSucceeded(boolean succeeded) {
		requestSucceeded = succeeded;
	}

	public static boolean isRealNameVerified() {
		// Verification is skipped when the needCheckRealName resource is false; otherwise all
		// three cached facts must hold for the current account.
		return !ResourceUtil2.getBoolean2(R.bool.needCheckRealName)
				|| (UserSessionManager.getCurrentSession().getAccount()
						.equals(checkedAccount)
						&& hasRealName && requestSucceeded);
	}

	public static void verifyRealName(
			final BaseActivity activity, final RealNameCallback callback) {
		if (isRealNameVerified())
			return;
		callbackRef = new SoftReference<RealNameCallback>(callback);
		UserInfo2 userInfo = UserSessionManager.getCurrentSession();
		String account = userInfo.getAccount();
		// A successful query already showed this account has no real name, so the check screen
		// opens without asking the server again.
		if (account.equals(checkedAccount) && requestSucceeded) {
			Intent intent = new Intent(activity, RealNameCheckActivity.class);
			intent.putExtra("phone",
					userInfo.getPhone());
			intent.putExtra("account", account);
			activity.startActivityForResult(intent, REQUEST_CODE);
			checkedAccount = account;
			return;
		}
		// Cached state is cleared before the request so that an earlier result cannot satisfy
		// isRealNameVerified while this one is in flight.
		requestSucceeded = false;
		hasRealName = false;
		checkedAccount = account;
		activity.showWaiting(0);
		NetDataLoader loader = new NetDataLoader();
		NetWriter netWriter = new NetWriter();
		String url = netWriter.url(1023);
		loader.fetchAsync(NetDataLoader.DataType.ACT,
				1023,
				url.toString(),
				ProtocolData.Response_1023.class,
				null,null,
				new RealNameResponseListener(activity, callback),
				true);
	}

	public static void onActivityResult(BaseActivity activity, int requestCode,
			int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE) {
			//验证成功
			if (resultCode == Activity.RESULT_OK) {
				checkedAccount = UserSessionManager.getCurrentSession().getAccount();
				hasRealName = true;
				if(callbackRef!=null&&callbackRef.get()!=null){
					callbackRef.get().onPassed();
				}
			}
			// With a non-OK result, hasRealName is still false here unless an earlier check had
			// set it, and the callback is told the check failed.
			if(!hasRealName){
				if(callbackRef!=null&&callbackRef.get()!=null){
					callbackRef.get().onFailed();
				}else{
					Logger.error("Lost WeakReference:"+callbackRef);
				}
			}
		}
	}

	public interface RealNameCallback {
		public void onPassed();

		public void onFailed();
	}

}
