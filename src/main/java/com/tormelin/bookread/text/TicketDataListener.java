/*
 * Handles the Response_40006 result of a request made from ReadRewardDialog. On success it updates
 * the dialog's balance and gift count. When the balance is short it offers a recharge dialog;
 * other failures show an error.
 */
package com.tormelin.bookread.text;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData.Response_40006;
import com.tormelin.dialog.ConfirmDialog;

@SuppressWarnings("unchecked")
class TicketDataListener implements PullListener {
	
	final int index;
	final int cost;
	final int freeTimes;
	final ReadRewardDialog owner;
	
	TicketDataListener(ReadRewardDialog owner, int freeTimes, int cost, int index){
		this.owner = owner;
		this.freeTimes = freeTimes;
		this.cost = cost;
		this.index = index;
	}
	
	@Override
	public void onPulled(int tag, Object object, LoadOptions options) {
		handleResponse(tag, (Response_40006)object, options);
	}

	public void handleResponse(int tag, Response_40006 response, LoadOptions options) {
		if(response.resultState == 10000){
			// The cost is charged only when no free uses remain: a balance of 100 with cost 10 and
			// freeTimes 0 shows 90, and with freeTimes 1 it stays at 100.
			if(freeTimes <= 0){
				owner.views.selectedCount -= cost;
				owner.views.balanceText.setText("" + owner.views.selectedCount);
			}

			owner.updateGiftCount(index, response.ticket);
		}
		else if (response.resultState == 10011) { // 余额不足
			ConfirmDialog dlg = new ConfirmDialog(owner.context, "", response.errMsg, owner.context.getString(R.string.cancel), owner.context.getString(R.string.usergrade_recharge));
			dlg.setListener(new DialogButtonListener(this, dlg));
			dlg.show();
		}
		else{
			ToastUtils.showShort(response.errMsg);
			// Only this branch and onError call hideAnimation here.
			owner.hideAnimation();
		}
	}

	@Override
	public void onError(int tag, int errMsg, LoadOptions options) {
		ToastUtils.showResShort(R.string.network_request_error);
		owner.hideAnimation();
	}

}
