/*
 * Handles the usage-log response for CircleCachHistoryActivity. On result 10000 with a non-null
 * log list, it stores the logs and attaches a fresh HistoryAdapter. On 10003 it opens the login
 * screen, and on any other result it shows the server error centred. Errors and null responses are
 * only logged, so the list keeps its empty view.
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

class CacheHistoryPullListener implements PullListener {
	final CircleCachHistoryActivity activity;

	CacheHistoryPullListener(CircleCachHistoryActivity a){
		this.activity = a;
	}

	@Override
	public void onPulled(int protocolId, Object data, NetDataLoader.LoadOptions options) {
		handleLogResponse(protocolId, (ProtocolData.PromoteUsedLogResponse)data, options);
	}
	
	@Override
	public void onError(int protocolId, int errorCode, NetDataLoader.LoadOptions options) {
		Log.e("CircleCachHistoryActivity", "pullNdData 50031 error:" + errorCode);
	}
	
	public void handleLogResponse(int protocolId, ProtocolData.PromoteUsedLogResponse response, NetDataLoader.LoadOptions options){
		if (response != null) {
			if(response.resultState == 10000){
				if(response.logs != null){
					activity.promoteLogs = response.logs;
					// HistoryAdapter reads promoteLogs directly, so the logs must be assigned
					// before the adapter is created.
					activity.historyList.setAdapter(activity.new HistoryAdapter());			
				}
			}else if(response.resultState == 10003){
				Intent intent = new Intent(activity, UserLoginActivity.class);
				activity.startActivity(intent);
			}else{
                ToastUtils.showTextAt(response.errMsg, Gravity.CENTER, 0);
			}
		} else {
			Log.e("CircleCachHistoryActivity", "CircleCachHistoryActivity error");
		}
	}
	
}
