/*
 * Handles the reply to a reward submit. With resultState 10000 it shows the server message in the
 * popup's shared toast and passes an all-zero Response_7001 to the read-user-do listener. It then
 * subtracts rewardAmount from the holder's balance and shows the new balance. Any other state
 * shows errMsg, while a null reply or a network error shows nothing.
 */
package com.tormelin.bookread.text;

import android.widget.Toast;

import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class RewardSubmitCallback implements PullListener {
	final RewardPopupWindow owner;

	RewardSubmitCallback(RewardPopupWindow owner) {
		this.owner = owner;
	}

	@Override
	public void onPulled(int resultState, Object data,
			NetDataLoader.LoadOptions loadOptions) {
		onRewardSubmitted(resultState, (ProtocolData.Response_40006) data, loadOptions);
	}

	@Override
	public void onError(int resultState, int APPErrCode, NetDataLoader.LoadOptions loadOptions) {				
		
	}
	
	public void onRewardSubmitted(int resultState, ProtocolData.Response_40006 response, NetDataLoader.LoadOptions loadOptions) {
		if (response == null) {
			return;
		}

		if (response.resultState == 10000) {
			// Reusing the popup's toast makes a new message replace the one already on screen
			// rather than queue behind it.
			if (owner.toast == null)
				owner.toast = Toast.makeText(owner.popupContext,
                        response.msg, Toast.LENGTH_SHORT);
			else
				owner.toast.setText(response.msg);
			owner.toast.show();

			// notify the listener with an empty read-user-do result
			ProtocolData.Response_7001 readUserDoResult = ProtocolData.getInstance().new Response_7001(
                    null);
			readUserDoResult.actionNewCount = 0;
			readUserDoResult.actionNewStatus = 0;
			readUserDoResult.nextUpdateTimeSpan = 0;

			if (owner.readUserDoListener != null) {
                owner.readUserDoListener.onReadUserDoSuccess(readUserDoResult);
            }

			// update balance
			owner.rewardHolder.balance -= owner.rewardAmount;
			// With a balance of 120 and a reward of 50, the line above leaves 70, which is shown
			// here. This relies on rewardAmount still holding the amount that was submitted.
			owner.showBalance(owner.popupContext, owner.rewardHolder.balanceText, owner.rewardHolder.balance);
		} else // failure
		{
			ToastUtils.showShort(response.errMsg);
		}
	}	
}
