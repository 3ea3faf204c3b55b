/*
 * Handles the reward purchase response. On state 10000 it shows resp.msg, lowers the stored
 * balance by rewardNum, refreshes the balance text and posts a delayed task. Any other response
 * shows its errMsg. onError does nothing.
 */
package com.tormelin.bookread.text;

import android.widget.Toast;

import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.DelayedTaskPoster;

class RewardBuyListener implements PullListener {
    final DeatilRewardActivity activity;

    RewardBuyListener(DeatilRewardActivity a) {
        activity = a;
    }

    @Override
    public void onPulled(int toId, Object result, NetDataLoader.LoadOptions opts) {
        onBuyResponse(toId, (ProtocolData.Response_40006) result, opts);
    }

    public void onBuyResponse(int toId, ProtocolData.Response_40006 resp, NetDataLoader.LoadOptions opts) {
        if (resp != null && resp.resultState == 10000) {
            // The toast is created once and then reused with setText, so repeated rewards replace
            // its message instead of stacking new toasts.
            if (activity.toast == null) {
                activity.toast = Toast.makeText(activity.context, resp.msg, Toast.LENGTH_SHORT);
            } else {
                activity.toast.setText(resp.msg);
            }

            activity.toast.show();
            // Computed locally rather than read from the response: a balance of 100 with rewardNum
            // 20 becomes 80.
            activity.views.balance = (activity.views.balance - activity.rewardNum);
            activity.setYuebiText(activity.context, activity.views.balanceText, activity.views.balance);
            DelayedTaskPoster.postDelayed();
        } else {
            // Reached also when resp is null, in which case no message is shown.
            if (resp != null) {
                ToastUtils.showShort(resp.errMsg);
            }
        }
    }

    @Override
    public void onError(int toId, int errorCode, NetDataLoader.LoadOptions opts) {
    }
}
