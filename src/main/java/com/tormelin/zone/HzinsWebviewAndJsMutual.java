/*
 * Gives JavaScript in a web view an aliPay method that starts a payment on a background thread.
 * The method first checks that one of two Alipay packages is installed and shows a toast if
 * neither is. It then stores the JSON argument's "data" string in payInfo before starting a thread
 * whose runnable is built with this object. mHandler is also built with this object, and release
 * drops the activity reference.
 */
package com.tormelin.zone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.ralmetix.util.DensityUtil2;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class HzinsWebviewAndJsMutual {
	String payInfo = "";
	Activity mActivity;
	static String TRADE_STATUS = "9000";
	static String TRADE_STATUS_CONFIRMING = "8000";
	Handler mHandler = new AlipayResultHandler(this);

	public HzinsWebviewAndJsMutual(Activity context) {
		mActivity = context;
	}

	@JavascriptInterface
	public void aliPay(String dataStr) {
		if (!(DensityUtil2.isAppInstalled(ApplicationInit.appContext,
				"com.alipay.android.app") || DensityUtil2.isAppInstalled(
				ApplicationInit.appContext, "com.eg.android.AlipayGphone"))) {
			Toast.makeText(mActivity, R.string.ipay_alipay_not_installed,
					Toast.LENGTH_SHORT).show();

			return;
		}

		// If parsing fails, the payment thread is not started.
		try {
			JSONObject dataObject = new JSONObject(dataStr);
			payInfo = dataObject.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		try {
			Runnable payRunnable = new AlipayPaymentRunnable(this);

			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception e) {
			// If creating or starting the thread throws, payInfo is reset to empty.
			payInfo = "";
		}
	}

	public void release() {
		mActivity = null;
	}

}
