/*
 * Handles the comment-count reply for the reader. A successful reply updates the activity's count
 * badge and shows or hides the real-voice button based on the reply's voice flag.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class CommentCountCallback implements PullListener {

	final TextViewerActivity activity;

	CommentCountCallback(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int id, Object result, NetDataLoader.LoadOptions options) {
		onResponse(id, (ProtocolData.Response_80009) result, options);
	}

	public void onResponse(int id,
			ProtocolData.Response_80009 response,
			NetDataLoader.LoadOptions options) {
		// 10000 is the success state; a null reply or any other state changes nothing, and onError
		// does nothing either.
		if (response != null && response.resultState == 10000) {
			if (response.newCommentCount != 0) {
				// The badge text is capped, so 150 shows "99+" and 42 shows "42"; a count of zero
				// leaves the badge as it was.
				if (response.newCommentCount > 99)
					activity.setItemCountText("99+");
				else
					activity.setItemCountText(response.newCommentCount
							+ "");
			}

			View realVoiceBtnView = activity
					.findViewById(R.id.btn_real_voice);
			if (response.hasVoice) {
				if (realVoiceBtnView != null) {
					// The voice link is stored as the button's tag, so the button's own click
					// handler can read it.
					realVoiceBtnView.setTag(response.VoiceLink);
					realVoiceBtnView.setVisibility(View.VISIBLE);
				}
			} else {
				if (realVoiceBtnView != null) {
					realVoiceBtnView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onError(int id, int errorCode, NetDataLoader.LoadOptions options) {
	}
}
