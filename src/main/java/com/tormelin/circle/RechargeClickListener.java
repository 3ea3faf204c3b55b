/*
 * Starts a recharge request from the account screen when selectedIndex lies within promoteItems
 * and the parsed balance is at least the first option's amount. It shows a waiting indicator and
 * sends the selected option's amount as PayMoney, and RechargeResultCallback handles the reply.
 */
package com.tormelin.circle;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;

class RechargeClickListener implements View.OnClickListener {
	final CircleAccountActivity activity;
	RechargeClickListener(CircleAccountActivity a){
		this.activity = a;
	}

	@Override
	public void onClick(View view) {
		// A click goes on only when AppUtil.hasDelegateFlags returns true for this view's hash
		// code and 1000.
		if(AppUtil.hasDelegateFlags(view.hashCode(), 1000)){
			if(activity.promoteItems != null && activity.promoteItems.size() > activity.selectedIndex && activity.selectedIndex >= 0){
				// Example: "1,200" parses to 1200.0; if the first option costs 500, the request
				// goes ahead with the promoteMoney of the option at selectedIndex.
				String moneyStr = activity.balance.replace(",", "");
				if(moneyStr == null){
					return;
				}
				float showMoney = Float.valueOf(moneyStr);
				if(showMoney > activity.promoteItems.get(0).promoteMoney && activity.selectedIndex < 0){
					ToastUtils.showResShort(R.string.no_choice);
			    }else if(!(showMoney < activity.promoteItems.get(0).promoteMoney)){		    	
			    	activity.showWaiting(false, 1, true);		    	
			    	int payMoney = activity.promoteItems.get(activity.selectedIndex).promoteMoney;
			    	NetWriter writer = new NetWriter();
			    	writer.append("PayMoney", payMoney);
			    	String url = writer.url(50030);
			    	new NetDataLoader().fetchAsync(NetDataLoader.DataType.ACT, 50030, 
			    			url, ProtocolData.BaseResponse.class, null, null, new RechargeResultCallback(this), true);
			    }
			}
		}
	}			
}
