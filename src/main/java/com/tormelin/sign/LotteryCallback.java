/*
 * Handles the lottery-draw reply (protocol 40048) for SignActivity. onPulled casts the result and
 * passes it to bindLotteryResult. That method hides the waiting indicator and toasts the server
 * message. When resultState is 10000 it refreshes the lottery items, enables the lottery button
 * only if the user may draw and has not drawn yet, and shows the award-log view only when an award
 * log came back. On an error it logs, toasts a network error and hides the waiting indicator.
 */
package com.tormelin.sign;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData.Response_40048;

class LotteryCallback implements PullListener {

	private final SignActivity activity;
	/**
	 * Written onto lotteryButton's tag on every successful reply.
	 */
	private final String lotteryTag;

	LotteryCallback(SignActivity activity, String lotteryTag) {
		this.activity = activity;
		this.lotteryTag = lotteryTag;
	}

	@Override
	public void onPulled(int resultCode, Object result, LoadOptions options) {
		Response_40048 response = (Response_40048) result;
		bindLotteryResult(resultCode, response, options);
	}

	/**
	 * 40048 抽奖抽取结果
	 *
	 * @param resultCode
	 * @param response
	 * @param options
	 */
	public void bindLotteryResult(int resultCode, Response_40048 response,
								  LoadOptions options) {
		activity.hideWaiting();

		// The server message is toasted whatever resultState is.
		ToastUtils.showShort(response.errMsg);
		if (response.resultState == 10000) {
			activity.updateLotteryItems(response.items);
			// Non-short-circuit & checks both flags: canLottery true and lotteryed false gives
			// true, while canLottery true and lotteryed true gives false.
			boolean success = true;
			success = success & response.canLottery;
			//是都抽过奖
			boolean has = response.lotteryed;
			success = success & !has;
			activity.lotteryButton.setTag(lotteryTag);
			activity.lotteryButton.setEnabled(success);
			activity.lotteryButton.setText(response.lotteryed ? R.string.lottery_has_btn
					: R.string.lottery_btn);

			if (TextUtils.isEmpty(response.awardLog)) {
				activity.awardLogView.setVisibility(View.GONE);
			} else {
				activity.awardLogView.setVisibility(View.VISIBLE);
			}
			// The award log is stored as the view's tag even when empty, which replaces any
			// earlier value.
			activity.awardLogView.setTag(response.awardLog);
		}

	}

	@Override
	public void onError(int resultCode, int protocol, LoadOptions options) {
		Log.e("UserMessageActivity", "pullNdData 40048 error:"
				+ protocol);
		ToastUtils.showResShort(R.string.network_request_error);
		activity.hideWaiting();
	}

}
