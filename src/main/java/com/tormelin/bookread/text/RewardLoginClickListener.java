/*
 * Click handler that shows a short toast and stops when no user is logged in; otherwise it starts
 * login through ndActionHelper, if that helper exists.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.Toast;

import com.tormelin.zone.sessionmanage.UserSessionManager;

class RewardLoginClickListener implements View.OnClickListener {
	final ReWardActivity activity;

	RewardLoginClickListener(ReWardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(!UserSessionManager.isLoggedIn()){
			Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (activity.ndActionHelper != null)
			activity.ndActionHelper.startLogin();
	}

}
