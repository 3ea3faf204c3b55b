/*
 * Handles the coin and reward-list response. On state 10000 it stores resp.coin as the holder's
 * balance and shows it, binds the reward items and hides the loading view. It also sets
 * activity.rewarding, which RewardAnimationListener reads. Other responses are ignored, and a
 * request error shows a centered network-error toast.
 */
package com.tormelin.bookread.text;

import android.view.Gravity;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class RewardCoinListener implements PullListener {
    final DeatilRewardActivity activity;
    final DeatilRewardActivity.RewardViewHolder holder;

    RewardCoinListener(DeatilRewardActivity a, DeatilRewardActivity.RewardViewHolder m) {
        activity = a;
        holder = m;
    }

    @Override
    public void onPulled(int toId, Object result, NetDataLoader.LoadOptions opts) {
        onRewardResponse(toId, (ProtocolData.Response_40010) result, opts);
    }

    public void onRewardResponse(int toId, ProtocolData.Response_40010 resp, NetDataLoader.LoadOptions opts) {
        if (resp != null && resp.resultState == 10000) {
            holder.balance = resp.coin;
            activity.setYuebiText(activity.context, holder.balanceText, resp.coin);
            activity.bindRewardItems(resp, holder.itemHolders);
            holder.loadingView.setVisibility(View.GONE);
            // Keeps the loading view hidden when later animations end.
            activity.rewarding = true;
        }
    }

    @Override
    public void onError(int toId, int errorCode, NetDataLoader.LoadOptions opts) {
        ToastUtils.showResAt(R.string.network_error, Gravity.CENTER, 0);
    }
}
