/*
 * Receives the server's check result for one submitted phone number. A positive result saves that
 * number in the activity's preferences and shows the success text, and a negative one shows the
 * failure text. 10003 opens the login screen, and other states show the error message.
 */
package com.tormelin.circle;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;

import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

class CheckTelPullListener implements PullListener {
	final CircleCheckTelActvity activity;
	/**
	 * The number as it was submitted, kept so it is saved only after the server confirms it.
	 */
	final String phone;

	CheckTelPullListener(CircleCheckTelActvity a, String phone){
		this.activity = a;
		this.phone = phone;
	}

	@Override
	public void onPulled(int protocolId, Object data, NetDataLoader.LoadOptions options) {
		handleCheckResponse(protocolId, (ProtocolData.CheckNewUserPhoneResponse)data, options);
	}

	public void handleCheckResponse(int protocolId, ProtocolData.CheckNewUserPhoneResponse response, NetDataLoader.LoadOptions options){
		if (response != null) {			
			if(response.resultState == 10000){
				if(response.result){
					// Once this key exists, the updateViewState call below locks the input and the
					// button.
					activity.prefs.edit().putString(activity.prefKey, phone).commit();
					activity.showSuccess(response.msg);	
				}else{
					activity.showFailure(response.msg);
				}
			}else if(response.resultState == 10003){
				Intent intent = new Intent(activity, UserLoginActivity.class);
				activity.startActivity(intent);
			}else{
                ToastUtils.showTextAt(response.errMsg, Gravity.CENTER, 0);
			}
		}else{
			Log.e("CircleCheckTelActvity", "CircleCheckTelActvity error");
		}
		// Runs on every outcome, null included, so the controls disabled during submission are
		// enabled again unless a number was saved.
		activity.updateViewState();
	}

	@Override
	public void onError(int protocolId, int errorCode, NetDataLoader.LoadOptions options) {
		// The same re-enable step as after a response.
		activity.updateViewState();
		Log.e("AppAdvertDialog", "pullNdData 50029 error:" + errorCode);
	}
}
