/*
 * Handles a 3009 response by checking, item by item, whether each item id appears in the push_id
 * string saved in the ad_push_id preferences. The scan stops at the first id not found. Errors are
 * printed and swallowed, and onError does nothing.
 */
package com.tormelin.home;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class AdPushDataCallback implements PullListener
{
	final Changdu homeActivity;
	
	AdPushDataCallback(Changdu homeActivity)
	{
		this.homeActivity = homeActivity;
	}
	
	@Override
	public void onPulled(int requestID, Object data, NetDataLoader.LoadOptions options)
	{
		// The cast assumes the loader delivers a Response_3009 for this request.
		ProtocolData.Response_3009 response = (ProtocolData.Response_3009) data;
		checkPushIds(requestID, response, options);
	}

	public void checkPushIds(int requestID,
			ProtocolData.Response_3009 response, NetDataLoader.LoadOptions options) {
		try {
			SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("ad_push_id",
							Context.MODE_PRIVATE);
			// With nothing saved the default is empty, so indexOf fails for the first item and the
			// loop stops there.
			String push_id_str = sp.getString("push_id", "");
			if(response != null && response.items != null)
			{
				for(int i = 0; i < response.items.size(); i++){
					// This is a plain substring match: id 12 is found in a stored "3,124" because
					// "12" occurs inside "124".
					int index = push_id_str.indexOf("" + response.items.get(i).id);
					if(index == -1){
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int requestID, int errCode, NetDataLoader.LoadOptions options)
	{
	}
}
