/*
 * Handler for HastenActivity's data load: what 0 fills the views and what 1 shows a network-error
 * toast. Every message hides the waiting indicator first, and any exception is logged rather than
 * thrown.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.tormelin.R;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.ToastUtils;

class HastenRetryHandler extends Handler
{
	final HastenActivity activity;

	HastenRetryHandler(HastenActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * 接收message
	 */
	@Override
	public void handleMessage(Message msg)
	{
		try
		{
			activity.hideWaiting();

			switch (msg.what)
			{
				case 0:
					activity.populateView();
					break;
				case 1:
					ToastUtils.showResAt(R.string.network_error, Gravity.CENTER, 0);
					break;

				default:
					super.handleMessage(msg);
					break;
			}

		}
		catch (Exception ex)
		{
			LogUtil.error(ex);
		}
	}
}
