/*
 * Receives the result of one list request made by FriendsActivity.requestList. It replaces the
 * contents of the bound data list with the returned friends and refreshes the bound adapter. When
 * the bound refresh group is the fans one, it also clears the activity's hasNewFans flag.
 */
package com.tormelin.friend;

import android.util.Log;
import android.widget.BaseAdapter;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.netprotocol.ProtocolData;

import java.util.List;

class PullCallback implements PullListener {

	PullCallback(FriendsActivity friendsActivity, RefreshGroup loadView,
			List<ProtocolData.FriendInfo> datas, BaseAdapter adapter) {
		this.outerActivity = friendsActivity;

		this.refreshGroup = loadView;
		this.pullList = datas;

		this.pullAdapter = adapter;
	}

	final FriendsActivity outerActivity;
	final RefreshGroup refreshGroup;
	final List pullList;

	final BaseAdapter pullAdapter;

	@Override
	public void onPulled(int protocolKey, Object data, NetDataLoader.LoadOptions options) {
		handleResponse(protocolKey, (ProtocolData.Response_40022) data, options);
	};

	public void handleResponse(int protocolKey, ProtocolData.Response_40022 data,
			NetDataLoader.LoadOptions options) {
		// If anything needed is missing, the response is dropped and the list keeps its old rows.
		if (data == null || refreshGroup == null || pullList == null
				|| pullAdapter == null || outerActivity.fansRefresh == null)
			return;
		refreshGroup.collapseHeader();
		// The list is cleared and refilled in place, not replaced, because the adapter holds this
		// same list object. A null friends field leaves the list empty.
		pullList.clear();
		if (data.frients != null)
			pullList.addAll(data.frients);
		pullAdapter.notifyDataSetChanged();
		// Finds the fans request by comparing the bound refresh group with the activity's
		// fansRefresh, so loading the fans list resets the new-fans flag that finish reports.
		if (refreshGroup.hashCode() == outerActivity.fansRefresh.hashCode()) {
			outerActivity.hasNewFans = false;
		}
	}

	@Override
	public void onError(int protocolKey, int errorCode, NetDataLoader.LoadOptions options) {
		// A failed request is only logged, and the list keeps its previous contents.
		Log.e("FriendsActivity", "pullNdData 40022 errorCode:" + errorCode);
	}

}
