/*
 * Handles the result of the reply request for ReplyCommentActivity. Outcomes become messages on
 * the activity's responseHandler: what 0 for an accepted reply, what 1 with optional text for a
 * failure. A login-required result opens UserLoginActivity instead. On success the response is
 * also broadcast through CallbackRegistry.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData.Response_7001;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unchecked")
class ReplyDataListener implements PullListener{

	final ReplyCommentActivity activity;
	final HashMap params;
	
	ReplyDataListener(ReplyCommentActivity activity, HashMap params){
		this.activity = activity;
		this.params = params;
	}
	
	@Override
	public void onPulled(int tag, Object response, LoadOptions options) {
		handleResponse(tag, (Response_7001)response, options);
	}

	public void handleResponse(int tag, Response_7001 response, LoadOptions options) {
		if (response.resultState == 10000) {
			if(response.actionNewStatus == 1){
				activity.responseHandler.sendEmptyMessage(0);
				
				Bundle data = new Bundle();
				data.putSerializable("action_data", response);
				CallbackRegistry.getInstance().invokeCallback("replay_comment_callback", data);
				
				// The first callback runs before formList is replaced with the activity's
				// portalForm and command_id is added. The second callback is keyed by the comment
				// id from params and gets the same Bundle.
				response.formList = new ArrayList<>();
				response.formList.add(activity.portalForm);
				
				data.putString("command_id", (String)params.get("commentid"));
				CallbackRegistry.getInstance().invokeCallback((String)params.get("commentid"), data);
			}
			else{
				Message result = activity.responseHandler.obtainMessage(1, response.message);
				activity.responseHandler.sendMessage(result);
			}
		}
		else if(response.resultState == 10003){ // 需要登录
			Intent intent = new Intent(activity, UserLoginActivity.class);
			activity.startActivity(intent);
		}
		else {
			Message result = activity.responseHandler.obtainMessage(1, response.errMsg);
			activity.responseHandler.sendMessage(result);
		}
	}

	@Override
	public void onError(int tag, int errMsg, LoadOptions options) {
		// No obj is attached, so in ReplyResultHandler a what of 1 with null obj shows the generic
		// failure text.
		activity.responseHandler.sendEmptyMessage(1);
	}

}
