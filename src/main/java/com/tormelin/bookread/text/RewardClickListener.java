/*
 * Opens the reward screen on click. It passes the activity's action URL as the "ndAction_url"
 * extra, then finishes the ticket activity.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.view.View;

class RewardClickListener implements View.OnClickListener {
	//书籍点击打赏
	private final TicketActivity activity;
	
	RewardClickListener(TicketActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ReWardActivity.class);
		intent.putExtra("ndAction_url", activity.actionUrl);
		activity.startActivity(intent);
		activity.finish();
	}
}
