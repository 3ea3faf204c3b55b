/*
 * Receives the result of the coupon request started by CouponDialog.requestCoupons and feeds it
 * into CouponDialog's static state. On success and on error alike it marks the data as loaded and
 * calls CouponDialog.show. show then either builds the dialog or hands control to
 * DialogDispatcher.
 */
package com.tormelin.home;

import android.app.Activity;

import com.tormelin.VoucherItem;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

final class CouponDataCallback implements PullListener {

	CouponDataCallback(Activity activity) {
		this.activity = activity;
	}

	final Activity activity;

	@Override
	public void onPulled(int id, Object data, NetDataLoader.LoadOptions loadOptions) {
		handleResponse(id, (ProtocolData.Response_50037) data, loadOptions);
	}

	@Override
	public void onError(int id, int data, NetDataLoader.LoadOptions loadOptions) {
		// Marking the data as loaded with no list lets show pass control onward instead of
		// returning early at its loaded check.
		CouponDialog.dataLoaded = true;
		CouponDialog.show(activity);
	}

	public void handleResponse(int id, ProtocolData.Response_50037 response, NetDataLoader.LoadOptions loadOptions) {
		CouponDialog.dataLoaded = true;
		// Only result 10000 fills the list; otherwise couponList stays as reset left it (null), so
		// show hands off to DialogDispatcher.
		if (response.resultState == 10000) {
			CouponDialog.maxId = response.maxId;
			CouponDialog.couponList = new ArrayList<VoucherItem>();
			for (ProtocolData.Response_50037_TicketItem item : response.items) {
				VoucherItem itemV = new VoucherItem();
				itemV.ticketId = item.iD;
				itemV.amount = item.money;
				itemV.title = item.name;
				itemV.description = item.desc;
				itemV.expireTime = item.expireTime;
				itemV.needCharge = item.needCharge;
				CouponDialog.couponList.add(itemV);
			}
		}
		CouponDialog.show(activity);
	}
}
