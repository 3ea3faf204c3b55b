/*
 * Drives the voice float from playback broadcasts. A progress broadcast builds the float on first
 * use, shows it and refreshes the cover, title and times. A stop broadcast removes the window, and
 * the edge broadcast tucks it aside.
 */
package com.tormelin.floating;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.home.Changdu;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;

class VoiceFloatReceiver extends MediaPlayReceiver {
	final VoiceFloatView owner;

	VoiceFloatReceiver(VoiceFloatView owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentName = intent.getAction();
		// Progress is matched case-sensitively, while stop and edge are matched ignoring case.
		if (intentName.equals(MediaPlayReceiver.ACTION_PLAY_PROGRESS)) {
			intent.getStringExtra("KEY_BOOK_ID");
			String action = intent.getStringExtra("NDACTION");
			// An empty action keeps the previous one, so a tap still opens the last known target.
			if (!TextUtils.isEmpty(action)) {
				owner.action = action;
			}
			String url = intent.getStringExtra("IMG");
			String bookName = intent.getStringExtra("book_name");
			int nowTime = intent.getExtras().getInt("now_time", 0);
			int totalTime = intent.getExtras().getInt("total_time", 0);
			// After removeFloat clears the holder, the next progress broadcast builds the window
			// again.
			if (owner.holder == null) {
				owner.initView();
			}
			// showFloat may decline while an ad is showing or the float is paused. The holder is
			// still updated, so the content is current when the float shows.
			owner.showFloat();
			owner.holder.update(bookName, url, nowTime, totalTime);
		} else if (intentName.equalsIgnoreCase(MediaPlayReceiver.ACTION_PLAY_STOP)) {
			owner.removeFloat();
		} else if (intentName.equalsIgnoreCase(Changdu.ACTION_FLOAT_TO_EDGE)) {
			if (owner.suspendingView != null) {
				owner.suspendingView.hideToEdge();
			}
		}
	}
}
