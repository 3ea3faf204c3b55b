/*
 * Fetches the comment count in the background and shows it on the floating badge view. The request
 * sends the stored max comment id, or 0 when none is stored, and the count is read from the Count
 * field of the JSON reply.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.webbook.WebBookFetcher;
import com.tormelin.zone.WebAppInterface;

import org.json.JSONException;
import org.json.JSONObject;

// 评论数量
class CommentCountTask extends AsyncTask<Void, Void, Integer> {
	
	final TextViewerActivity activity;
	
	CommentCountTask(TextViewerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		String maxCommentId = WebAppInterface.getMaxCommentId();
		String responseData = WebBookFetcher
				.requestAction(
						"",
						"&MaxId="
								+ (TextUtils.isEmpty(maxCommentId) ? "0"
										: maxCommentId));
		// Stays 0 when the reply is empty or is not valid JSON, which hides the badge.
		int commentCount = 0;
		if (!TextUtils.isEmpty(responseData)) {
			try {
				JSONObject js = new JSONObject(responseData);
				commentCount = js.optInt("Count");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return commentCount;
	}

	@Override
	protected void onPostExecute(Integer commentCount) {
		showCommentCount(commentCount);
	}

	private void showCommentCount(Integer commentCount) {
		TextView floatTv = ((TextView) activity
				.findViewById(R.id.float_text));
		if (floatTv != null) {
			if (commentCount > 0) {
				floatTv.setVisibility(View.VISIBLE);
				// Counts above 99 are capped, so 150 displays as 99.
				floatTv.setText(String.valueOf(commentCount > 99 ? 99
						: commentCount));
			} else {
				floatTv.setVisibility(View.GONE);
			}
		}
	}
}
