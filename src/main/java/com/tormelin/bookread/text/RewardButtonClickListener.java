/*
 * Click handler for the reward submit button: it ignores taps within five seconds of the last
 * accepted one, logs an analytics event, then submits if the network is up or shows a centered
 * failure toast.
 */
package com.tormelin.bookread.text;

import android.view.Gravity;
import android.view.View;

import com.tormelin.Analytics;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.download.DownloadManager;

class RewardButtonClickListener implements View.OnClickListener {
	final ReWardActivity activity;

	RewardButtonClickListener(ReWardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if ((System.currentTimeMillis() - activity.submitTimeMs) < 5000) {
			return;
		}
		// Updated before the network check, so a tap that finds no network still starts a new 5 s
		// window.
		activity.submitTimeMs = System.currentTimeMillis();

		// Logged for every accepted tap, including taps that end in the offline toast.
		Analytics.trackEventValue(activity,
				"20015",
				"\u6587\u672c\u9605\u8bfb_\u8bc4\u8bba\u5165\u53e3_\u6253\u8d4f\u529f\u80fd(\u6253\u8d4f\u5b8c\u6210\u6309\u94ae)");
		if (DownloadManager.isNetworkAvailable()) {
			activity.submitReward();
		} else {
			ToastUtils.showResAt(R.string.common_message_netConnectFail,
					Gravity.CENTER, 0);
		}
	}
}
