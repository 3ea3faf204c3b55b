/*
 * Applies a 601 response's appstore flag. It saves the flag in circlePrefs and, when it differs
 * from the activity's current isAppStore, rebuilds the home tabs from one of two tab id sets.
 */
package com.tormelin.home;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class AppstoreDataCallback implements PullListener
{
	final Changdu homeActivity;
	
	AppstoreDataCallback(Changdu homeActivity)
	{
		this.homeActivity = homeActivity;
	}
	
	@Override
	public void onPulled(int requestID, Object data, NetDataLoader.LoadOptions options)
	{

		ProtocolData.Response_601 response = (ProtocolData.Response_601) data;
		handleAppstoreResponse(requestID, response, options);
	}

	public void handleAppstoreResponse(int requestID,
			ProtocolData.Response_601 response, NetDataLoader.LoadOptions options) {
		boolean isAppstore = response.isAppstore;
		// commit writes synchronously, so the flag is stored before any tab rebuild.
		homeActivity.circlePrefs.edit().putBoolean("isAppStore", isAppstore).commit();
		// Tabs are rebuilt only on a change: false selects tabIdsFallback and true selects
		// tabIdsAlt.
		if (isAppstore != homeActivity.isAppStore) {
			if (!isAppstore) {
				homeActivity.setupTabs(homeActivity.tabIdsFallback);
			} else {
				homeActivity.setupTabs(homeActivity.tabIdsAlt);
			}
		}
	}

	@Override
	public void onError(int requestID, int errCode, NetDataLoader.LoadOptions options)
	{
		
	}
}
