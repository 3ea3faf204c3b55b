/*
 * Handles the reply to sending a present from GivePresentActivity. On success it posts a success
 * message to the activity's handler, closes the gift detail and notifies callbacks registered
 * under present_callback. It then marks that a present was sent and reloads both the gift info and
 * the giver list. A failure state posts the server's error message instead.
 */
package com.tormelin.bookread.text;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.tormelin.R;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class GivePresentSendCallback implements PullListener
{
	final GivePresentActivity activity;

	GivePresentSendCallback(GivePresentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPulled(int id, Object data, NetDataLoader.LoadOptions loadOptions)
	{
		handleSendResult(id, (ProtocolData.Response_40006) data, loadOptions);
	}

	public void handleSendResult(int id, ProtocolData.Response_40006 response,
								 NetDataLoader.LoadOptions loadOptions)
	{
		if (response.resultState == 10000)
		{
			// GivePresentHandler shows the toast, and for what 0 it sets RESULT_OK.
			Message msg = activity.handler.obtainMessage(0, response.msg);
			activity.handler.sendMessage(msg);
			activity.hideGiftDetail();

			// 发送礼物回调
			{
				Bundle bundle = new Bundle();
				// Registered callbacks get the full response under the action_data key.
				bundle.putSerializable("action_data", response);
				CallbackRegistry.getInstance().invokeCallback(
					"present_callback", bundle);
			}

			activity.hasSentPresent = true;

			//给的礼物和赠送礼物数都要代表更新
			activity.requestGiftList();
			activity.requestItemList();
		}
		else
		{
			Message msg = activity.handler.obtainMessage(1, response.errMsg);
			activity.handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(int id, int errorCode, NetDataLoader.LoadOptions loadOptions)
	{
		// Network errors only log and show a toast. Nothing is posted to the handler, so its
		// hideWaiting does not run on this path.
		Log.e("UserMessageActivity", "pullNdData 40006 error:" + errorCode);
		ToastUtils.showResShort(R.string.network_request_error);
	}
}
