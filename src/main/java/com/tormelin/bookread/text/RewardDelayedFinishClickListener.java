/*
 * Click handler that hides the soft keyboard and asks finishHandler to deliver message 2 after 200
 * ms, the code RewardFinishHandler treats as finish.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.AppUtil;

class RewardDelayedFinishClickListener implements View.OnClickListener {
	final ReWardActivity activity;

	RewardDelayedFinishClickListener(ReWardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// hide soft keyboard
		AppUtil.hideKeyboard(v);
		activity.finishHandler.sendEmptyMessageDelayed(2, 200);
	}

}
