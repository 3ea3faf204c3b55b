/*
 * Receives the asynchronous reply to the reward info request started by RewardPopupWindow. A reply
 * with resultState 10000 fills the popup with the avatar, the reward items and the balance. The
 * balance is also kept in the holder so that a later submit can subtract from it. Only then is the
 * loading view hidden. A null reply or any other state leaves the popup unchanged, loading view
 * included, and a network error only shows a toast.
 */
package com.tormelin.bookread.text;

import android.util.TypedValue;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;

class RewardInfoCallback implements PullListener {
	final RewardPopupWindow owner;
	final RewardPopupWindow.RewardViewHolder holder;

	RewardInfoCallback(RewardPopupWindow owner, RewardPopupWindow.RewardViewHolder holder) {
		this.owner = owner;
		this.holder = holder;
	}

	@Override
	public void onPulled(int resultState, Object data,
			NetDataLoader.LoadOptions loadOptions) {
		// The loader was asked for Response_40010, so the data is cast to that type.
		onRewardInfoLoaded(resultState, (ProtocolData.Response_40010) data, loadOptions);
	}

	@Override
	public void onError(int resultState, int APPErrCode, NetDataLoader.LoadOptions loadOptions) {
		ToastUtils.showResAt(R.string.network_error, 17, 0);
	}	
	
	public void onRewardInfoLoaded(int resultState, ProtocolData.Response_40010 response, NetDataLoader.LoadOptions loadOptions) {
		if (response == null) {
			return;
		}

		if (response.resultState == 10000) {
			// set avatar
			owner.imagePullover.pullForImageView(response.uImg,
					R.drawable.big_avatar_frame,
					AppUtil.dpToPxDensity(50),
					AppUtil.dpToPxDensity(50),
					(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 5,
							owner.popupContext.getResources()
									.getDisplayMetrics()), holder.headImage);

			// set balance
			holder.balance = response.coin;
			owner.showBalance(owner.popupContext, holder.balanceText, response.coin);

			// set reward items
			owner.bindRewards(response, holder.rewardItems);

			holder.loadingView.setVisibility(View.GONE);
		}
	}
}
