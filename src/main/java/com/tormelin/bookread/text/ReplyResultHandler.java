/*
 * Shows the outcome of a reply submission on the UI thread: what 0 means success, and what 1 means
 * failure with an optional String message in obj.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.util.AppUtil;

class ReplyResultHandler extends Handler {

	final ReplyCommentActivity activity;
	
	ReplyResultHandler(ReplyCommentActivity activity){
		this.activity = activity;
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		// The waiting indicator is hidden for every message, including those passed to the default
		// handler.
		activity.hideWaiting();

		switch (msg.what) {
		case 0:
			ToastUtils.showResAt(R.string.reply_successed, Gravity.CENTER, Toast.LENGTH_SHORT);
			AppUtil.hideKeyboard(activity.rootView);
			
			activity.commentItem.turn();
			
			// RESULT_OK is set before the delayed what 2 goes to closeHandler, so it is in place
			// when the activity finishes 200 ms later.
			activity.setResult(ReplyCommentActivity.RESULT_OK);
			activity.closeHandler.sendEmptyMessageDelayed(2, 200);
			break;
		case 1:
			String errMsg = null;
			if (msg.obj != null) {
				errMsg = (String) msg.obj;
			}

			// A null or empty obj shows the generic reply_failed string.
			if (TextUtils.isEmpty(errMsg)) {
				ToastUtils.showResAt(R.string.reply_failed, Gravity.CENTER, Toast.LENGTH_SHORT);
			} else {
				ToastUtils.showTextAt(errMsg, Gravity.CENTER, Toast.LENGTH_SHORT);
			}
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
