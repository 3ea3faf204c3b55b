/*
 * Click handler that sends an urge request at most once per five seconds, and only when the
 * network is up, showing a centered toast otherwise.
 */
package com.tormelin.bookread.text;

import android.view.Gravity;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.download.DownloadManager;

class HastenNetCheckClickListener implements View.OnClickListener {
	final HastenActivity activity;

	HastenNetCheckClickListener(HastenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if ((System.currentTimeMillis() - activity.lastSendTime) < 5000) {
			return;
		}
		// Stamped before the network check, so a tap that finds no network also blocks the next 5
		// s; taps at 0 ms and 3000 ms run once, and one at 5000 ms passes because 5000 < 5000 is
		// false.
		activity.lastSendTime = System.currentTimeMillis();
		if (DownloadManager.isNetworkAvailable()) {
			activity.sendUrge();
		} else {
			ToastUtils.showResAt(R.string.common_message_netConnectFail, Gravity.CENTER, 0);
		}
	}

}
