/*
 * Handler through which the result of sending a present reaches GivePresentActivity. what 0 means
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

class GivePresentHandler extends Handler
{
	final GivePresentActivity activity;

	GivePresentHandler(GivePresentActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * 接收message
	 */
	@Override
	public void handleMessage(Message msg)
	{
		// The waiting indicator is hidden for every message, including those passed on to the
		// default handler.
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
			// A missing or empty server text falls back to the built-in success message.
			if (TextUtils.isEmpty(text))
			{
				ToastUtils.showResAt(R.string.ticket_successed, Gravity.CENTER, 0);
			}
			else
			{
				ToastUtils.showTextAt(text, Gravity.CENTER, 0);
			}
			// Only success sets RESULT_OK, so the caller can see whether a present was sent.
			activity.setResult(Activity.RESULT_OK);
		}
		break;
		case 1:// 出错
		{
			String text = null;
			if (msg.obj != null)
			{
				text = (String) msg.obj;
			}
			if (TextUtils.isEmpty(text))
			{
				ToastUtils.showResAt(R.string.present_failed, Gravity.CENTER, 0);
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
