/*
 * Handles the Response_20023 reply sent after a sale item is tapped in SingleBuyActivity. On state
 * 10000 the item's href becomes the payment URL. A state of 10011 opens the recharge popup, and
 * any other state shows errMsg as a toast and closes the activity. A load error also closes it.
 */
package com.tormelin.comic.singlebuy;

import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData.Response_20023;
import com.tormelin.zone.batchbuy.PurchaseManager;

class SaleBuyCallback implements PullListener {
	final SingleBuyActivity activity;

	SaleBuyCallback(SingleBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int loaderType, Object result, NetDataLoader.LoadOptions options) {
		onSaleBuyResponse(loaderType, (Response_20023) result, options);
	}

	public void onSaleBuyResponse(int type, Response_20023 r, NetDataLoader.LoadOptions options) {
		if (null != r) {
			if (r.resultState == 10000) {
				// When batch purchase is already on, the confirmation dialog is skipped and
				// payment goes straight out. Otherwise the dialog shows item.message and holds the
				// href until the user confirms.
				if (PurchaseManager.isBatchPurchaseOn()) {
					activity.confirmPayment(r.item.href);
				} else {
					activity.showDownloadDialog(r.item.message, r.item.href);
				}
			} else if (r.resultState == 10011) {
				activity.showNotEnoughMoney(r.money, r.giftMoney, r.need);
			} else {
				ToastUtils.showShort(r.errMsg);
				activity.finish();
			}
		}
	}
	
	@Override
	public void onError(int errorType, int errorCode, NetDataLoader.LoadOptions options) {
		activity.finish();
	}
}
