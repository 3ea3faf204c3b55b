/*
 * Receives the reply to the request from HastenActivity and forwards it to the activity's
 * loadHandler. When the request is accepted it posts what 0 with the server message and passes the
 * response to callbacks registered under hasten_callback; otherwise it posts what 1. A non-success
 * state only shows the server error, and a null response does nothing.
 */
package com.tormelin.bookread.text;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class HastenResultCallback implements PullListener
{
	final HastenActivity activity;

	HastenResultCallback(HastenActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPulled(int id, Object data, NetDataLoader.LoadOptions loadOptions)
	{
		handleHastenResult(id, (ProtocolData.Response_7001) data, loadOptions);
	}

	public void handleHastenResult(int id, ProtocolData.Response_7001 response,
								   NetDataLoader.LoadOptions loadOptions)
	{
		if (response != null)
		{
			if (response.resultState == 10000)
			{
				// A resultState of 10000 is not enough on its own; actionNewStatus must also be 1,
				// or the server message is posted as a failure.
				if (response.actionNewStatus == 1)
				{
					Message msg = activity.loadHandler.obtainMessage(0, response.message);
					activity.loadHandler.sendMessage(msg);

					// 催更的回调
					{
						Bundle bundle = new Bundle();
						bundle.putSerializable("action_data", response);
						CallbackRegistry.getInstance().invokeCallback(
							"hasten_callback", bundle);
					}
				}
				else
				{
					Message msg = activity.loadHandler.obtainMessage(1, response.message);
					activity.loadHandler.sendMessage(msg);
				}
			}
			else
			{
				// This branch posts nothing to loadHandler, so the handler's hideWaiting does not
				// run.
				ToastUtils.showTextAt(response.errMsg, Gravity.CENTER, 0);
			}
		}
	}

	@Override
	public void onError(int id, int errorCode, NetDataLoader.LoadOptions loadOptions)
	{
		// Transport errors post what 1 with no text, so the handler shows its built-in failure
		// message.
		activity.loadHandler.sendEmptyMessage(1);
	}
}
