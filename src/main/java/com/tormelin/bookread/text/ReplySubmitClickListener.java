/*
 * Submit-button handler that allows submitting only when a network is available and the user
 * passes real-name verification.
 */
package com.tormelin.bookread.text;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.download.DownloadManager;
import com.tormelin.util.RealNameChecker;

class ReplySubmitClickListener implements View.OnClickListener {

	final ReplyCommentActivity activity;
	
	ReplySubmitClickListener(ReplyCommentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (DownloadManager.isNetworkAvailable()) { // 有网络
			if (RealNameChecker.isRealNameVerified()) {
				activity.submitComment();
			} else {
				// Unverified users go through RealNameChecker first; ReplyLoginCallback submits
				// only if the check passes.
				RealNameChecker.verifyRealName(activity, new ReplyLoginCallback(this));
			}
		} else {
			// Without a network only a toast is shown, and nothing is submitted.
			ToastUtils.showResAt(R.string.common_message_netConnectFail, Gravity.CENTER, Toast.LENGTH_SHORT);
		}
	}
}
