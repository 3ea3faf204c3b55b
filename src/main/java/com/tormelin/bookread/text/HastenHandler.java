/*
 * Handler that turns the result of the request sent from HastenActivity into a toast. what 0 means
 * success and 1 means failure, and msg.obj may carry a text from the server.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.util.AppUtil;

class HastenHandler extends Handler
{
	final HastenActivity activity;

	HastenHandler(HastenActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * 接收message
	 */
	@Override
	public void handleMessage(Message msg)
	{
		// The waiting indicator is hidden for every message.
		activity.hideWaiting();
		switch (msg.what)
		{
		case 0:// 成功
		{
			String text = null;
			if (msg.obj != null)
			{
				text = (String) msg.obj;
			}
			if (TextUtils.isEmpty(text))
			{
				ToastUtils.showResAt(R.string.hasten_successed, Gravity.CENTER, 0);
			}
			else
			{
				ToastUtils.showTextAt(text, Gravity.CENTER, 0);
			}

			// hide keyboard
			AppUtil.hideKeyboard(activity.mainView);
			// Only success sets RESULT_OK for the caller.
			activity.setResult(Activity.RESULT_OK);
			// After success, the refresh handler gets message 2 after 200 ms, the same as
			// HastenKeyboardClickListener posts.
			activity.refreshHandler.sendEmptyMessageDelayed(2, 200);
		}
		break;
		case 1:// 出错
		{
			String text = null;
			if (msg.obj != null)
			{
				text = (String) msg.obj;
			}
			// A missing or empty server text falls back to the built-in failure message.
			if (TextUtils.isEmpty(text))
			{
				ToastUtils.showResAt(R.string.hasten_failed, Gravity.CENTER, 0);
			}
			else
			{
				ToastUtils.showTextAt(text, Gravity.CENTER, 0);
			}
		}
		break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
