/*
 * Handles the Response_20024 reply to the final payment request that
 * SingleBuyActivity.confirmPayment sends. Every non-null reply first shows its errMsg as a short
 * toast, whatever its state. After that, 10011 opens the recharge popup through
 * showNotEnoughMoney, and 10000 returns RESULT_OK and closes the activity. A load error leaves the
 * activity open and unchanged.
 */
package com.tormelin.comic.singlebuy;

import android.app.Activity;

import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData.Response_20024;

class ConfirmPaymentCallback implements PullListener {
		final SingleBuyActivity activity;

		ConfirmPaymentCallback(SingleBuyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPulled(int loaderType, Object result, NetDataLoader.LoadOptions options) {
			onPaymentResponse(loaderType, (Response_20024) result, options);
		}

		public void onPaymentResponse(int type, Response_20024 response, NetDataLoader.LoadOptions options) {
			if (null != response) {
				ToastUtils.showShort(response.errMsg);
				if (response.resultState == 10011) {
					activity.showNotEnoughMoney(response.money,response.giftMoney,response.need);
				}
				if (response.resultState == 10000) {
					activity.setResult(Activity.RESULT_OK);
					activity.finish();			
				}
			}
		}
		
		@Override
		public void onError(int errorType, int errorCode, NetDataLoader.LoadOptions options) {
			
		}
	}
