/*
 * Handler for the reward load result: it always hides the waiting indicator first, then fills the
 * view on message 0 or shows a centered network error toast on message 1.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtils;

class RewardLoadHandler extends Handler {
	final ReWardActivity activity;

	RewardLoadHandler(ReWardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			this.activity.hideWaiting();
			switch (msg.what) {
			case 0:
				activity.populateView();
				break;
			case 1:
				ToastUtils.showResAt(R.string.network_error, Gravity.CENTER, 0);
				break;
			default:
				super.handleMessage(msg);
			}
		} catch (Exception e) {
			// Exceptions are logged, not thrown, so a failure while filling the view does not
			// escape to the looper.
			Logger.logException(e);
		}
	}

}
