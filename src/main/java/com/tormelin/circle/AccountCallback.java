/*
 * Applies a promote-account response to a CircleAccountActivity. On result 10000 it copies the
 * balance, withdrawn amount, recharge options and pending action into the activity's fields, then
 * fills its text views and two friend tables. Any other result shows the server message and the
 * empty layouts, and a network error shows a toast. Both of these paths hide the waiting
 * indicator, but a null response returns without touching the screen.
 */
package com.tormelin.circle;

import android.util.Log;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class AccountCallback implements PullListener {
	final CircleAccountActivity activity;
	AccountCallback(CircleAccountActivity a){
		this.activity = a;
	}

	@Override
	public void onPulled(int protocolId, Object data, NetDataLoader.LoadOptions options) {
		// The cast assumes the loader was asked for GetPromoteAccountResponse; any other type
		// would throw ClassCastException here.
		handleAccountResponse(protocolId, (ProtocolData.GetPromoteAccountResponse)data, options);
	}
	
	@Override
	public void onError(int protocolId, int errorCode, NetDataLoader.LoadOptions options) {
		Log.e("CircleAccoumtActivity", "pullNdData 50028 error:" + errorCode);
		ToastUtils.showResShort(R.string.network_request_error);	
		activity.hideWaiting();
	}

	public void handleAccountResponse(int protocolId, ProtocolData.GetPromoteAccountResponse response, NetDataLoader.LoadOptions options){
		if (response != null) {
			if(response.resultState == 10000){
				// AccountItemClickListener and RechargeClickListener read these fields later, so
				// they hold the newest account data only after this step.
				activity.balance = response.curMoney;
				activity.withdrawn = response.usedMoney;
				activity.promoteItems = response.recharges;
				activity.pendingAction = response.invitationAction;
				
				// Both the brokerage label and the money label show curMoney.
				activity.brokerageNumText.setText(response.curMoney);				
				activity.moneyNumText.setText(response.curMoney);
				activity.historyMoneyText.setText(response.historyMoney);
				activity.alreadyNumText.setText(response.usedMoney);
				
				// Each friend level is handled on its own: a non-empty list fills its table and
				// shows the unit label, while a null or empty list hides both and shows the "no
				// circle" layout.
				if (response.firstFriends != null
						&& response.firstFriends.size() > 0) {
					CircleAccountActivity.setFriendTable(activity,
							response.firstFriends, activity.circleTable1);
					activity.unitText1.setVisibility(View.VISIBLE);
					activity.notCircleLayout1.setVisibility(View.GONE);
				} else {
					activity.notCircleLayout1.setVisibility(View.VISIBLE);
					activity.circleTable1.setVisibility(View.GONE);
					activity.unitText1.setVisibility(View.GONE);
				}

				if (response.secondFriends != null
						&& response.secondFriends.size() > 0) {
					CircleAccountActivity.setFriendTable(activity,
							response.secondFriends, activity.circleTable2);
					activity.unitText2.setVisibility(View.VISIBLE);
					activity.notCircleLayout2.setVisibility(View.GONE);
				} else {
					activity.notCircleLayout2.setVisibility(View.VISIBLE);
					activity.circleTable2.setVisibility(View.GONE);
					activity.unitText2.setVisibility(View.GONE);
				}
				activity.hideWaiting();
			}else{
                ToastUtils.showShort(response.errMsg);
                activity.circleTable1.setVisibility(View.GONE);
                activity.circleTable2.setVisibility(View.GONE);
                activity.notCircleLayout2.setVisibility(View.VISIBLE);
                activity.notCircleLayout1.setVisibility(View.VISIBLE);
                activity.unitText2.setVisibility(View.GONE);
                activity.unitText1.setVisibility(View.GONE);
                activity.hideWaiting();
			}
		}
	}
}
