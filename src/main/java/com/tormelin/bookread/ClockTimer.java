package com.tormelin.bookread;

import android.os.Handler;
import android.os.Message;

/**
 * Restarts the eyestrain countdown once the rest screen is up, so the next reminder counts from
 * this rest.
 */
class ClockTimer extends Handler {
	final EyestrainActivity activity;

	ClockTimer(EyestrainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && !activity.isFinishing()) {
			EyestrainManager.stopTimer();
			EyestrainManager.startTimer();
		}
	}
}
