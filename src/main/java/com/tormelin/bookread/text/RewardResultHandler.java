/*
 * Handler for the reward result: after the waiting indicator is hidden, message 0 shows success
 * text, saves the choice and finishes shortly after, and message 1 shows a centered failure toast.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.util.AppUtil;

class RewardResultHandler extends Handler {
	final ReWardActivity activity;

	RewardResultHandler(ReWardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideWaiting();
		switch (msg.what) {
		case 0:// 成功
			String str;
			// obj must be a String when present, or the cast throws; missing or empty text falls
			// back to the built-in success string.
			if (null == msg.obj) {
				str = null;
			} else {
				str = (String) msg.obj;
			}

			if (TextUtils.isEmpty(str)) {// 处理返回结果
				ToastUtils.showResAt(R.string.reward_successed, Gravity.CENTER,
						0);
			} else {
				ToastUtils.showTextAt(str, Gravity.CENTER, 0);
			}
			// hide soft keyboard
			AppUtil.hideKeyboard((EditText) activity.mainView
					.findViewById(R.id.editText_coin));
			activity.setResult(Activity.RESULT_OK);
			// Saves selectedIndex in prefs under the activity's TAG key; commit writes
			// synchronously on this thread.
			activity.prefs.edit().putInt(activity.TAG, activity.selectedIndex)
					.commit();
			// delayed finish
			activity.finishHandler.sendEmptyMessageDelayed(2, 200);
			break;
		case 1:// 失败
			String failInfo;
			if (null == msg.obj) {
				failInfo = null;
			} else {
				failInfo = (String) msg.obj;
			}

			// With no text in obj, the toast uses R.string.reward_failed.
			if (TextUtils.isEmpty(failInfo)) {
				Toast toast = Toast.makeText(activity,
						R.string.reward_failed, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				Toast toast = Toast.makeText(activity, failInfo,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		default:
			super.handleMessage(msg);
		}
	}

}
