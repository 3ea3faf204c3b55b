/*
 * Reacts to input events carried in a Bundle, switching on its "input_operation" value: 1 points
 * the comment box at a reply target, 2 resets the input, and 3 updates the upvote button. It reads
 * and writes state held on StyleActivity and its replyHelper draft, and always returns false.
 */
package com.tormelin.zone.style;

import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.CallbackRegistry;

class BundleActionHandler implements CallbackRegistry.Callback {

	final StyleActivity activity;

	BundleActionHandler(StyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object onCallback(Bundle bundle) {
		switch (bundle.getInt("input_operation")) {
		case 1:
			String content = bundle.getString("ndAction_url");
			// The saved draft text is put back only when the stored action matches the new target,
			// so typed text stays tied to the comment it was written for.
			if (content.equals(activity.replyHelper.getAction())) {
				activity.bookDetailView.setCommentText(activity.replyHelper.getContent());
			} else {
				activity.replyHelper.setContent(""); // 清空缓存去除不是该评论的文字
				activity.bookDetailView.setCommentText("");
			}
			activity.replyHelper.setAction(content);
			content = bundle.getString("ndAction_username");
			// With no user name the label is kept exactly as read; otherwise it becomes the
			// user_do_reply string followed by the name and ": ".
			if (!TextUtils.isEmpty(content)) {
				content = activity.getResources().getString(
						R.string.user_do_reply)
						+ content + ": ";
			}
			activity.replyHelper.setLabel(content);
			// 回复的时候取消分享状态
			if (activity.inShareMode) {
				activity.bookDetailView.setZanVisible(false);
			}
			// 显示回复状态
			activity.bookDetailView.setCommentHint(activity.replyHelper.getLabel());
			activity.bookDetailView.setSendTag(activity.replyHelper.getAction());
			break;
		case 2:
			activity.resetCommentInput();
			break;
		case 3:
			// The vote tag and its selected state both come from the same bundle, so the button
			// shows whatever the sender passed.
			content = bundle.getString("input_vote");
			activity.bookDetailView.setUpvoteTag(content);
			activity.bookDetailView.setUpvoteSelected(bundle
					.getBoolean("input_vote_state"));
			break;
		default:
			break;
		}

		return false;
	}

}
