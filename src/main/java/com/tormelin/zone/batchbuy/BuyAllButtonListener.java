/*
 * Handles the two buttons of a buy-whole-book dialog. Button 1 closes the dialog and the activity.
 * Button 2 sends a user who is not logged in to the login screen, and a user whose money plus gift
 * money falls short to a recharge popup. Otherwise it sends a full-book purchase request through
 * the owner's requester, downloads the returned book and closes the activity.
 */
package com.tormelin.zone.batchbuy;

import android.content.Intent;

import com.tormelin.R;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.dialog.ViewDialog;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;

class BuyAllButtonListener implements ViewDialog.Listener {
	final BatchBuyHelper owner;
	final ViewDialog dialog;

	BuyAllButtonListener(BatchBuyHelper helper, ViewDialog dialog) {
		this.owner = helper;
		this.dialog = dialog;
	}

	@Override
	public void doButton1(int id) {
		this.dialog.dismiss();
		this.owner.activity.finish();
	}

	@Override
	public void doButton2(int id) {
		if (UserSessionManager.isLoggedIn()) {
			// Money and gift money are added before comparing, so 30 money plus 20 gift money is
			// enough for a price of exactly 50.
			if (UserSessionManager.getCurrentSession().getMoney()
					+ UserSessionManager.getCurrentSession()
							.getGiftMoney() >= this.owner.bookInfo
					.getSiteId()) { // the catalog's full-book price
				ProtocolData.BuyFullBookResponse response = null;
				NetWriter request = new NetWriter();
				request.append("BookId", this.owner.bookId);
				StringBuilder buf = new StringBuilder(
						request.url(20011));
				// fetch hands back the parsed response, so the request runs and completes on the
				// calling thread before the checks below.
				response = this.owner.requester
						.fetch(NetDataLoader.DataType.ACT,
								7001,
								buf.toString(),
								ProtocolData.BuyFullBookResponse.class);
				if (response != null) {
					// 10000 is the success code. A success that carries no book still shows the
					// failure toast.
					if (response.resultState == 10000) {
						if (response.book != null) {
							this.owner.downloadBookFile(response.book);
							ToastUtils
									.showShort(this.owner.activity
											.getResources()
											.getString(
													R.string.batch_buy_all_success));
						} else {
							ToastUtils
									.showShort(this.owner.activity
											.getResources()
											.getString(
													R.string.batch_buy_all_fail));
						}
					} else {
						ToastUtils.showShort(response.errMsg);
					}

					// The activity closes after any server answer, success or error. A null
					// response below shows the failure toast but leaves it open.
					if (this.owner.activity != null) {
						this.owner.activity.finish();
					}
				} else {
					ToastUtils
							.showShort(this.owner.activity
									.getResources()
									.getString(
											R.string.batch_buy_all_fail));
				}
			} else {
				LoginDialogListener rechargeCallback = new LoginDialogListener(this);
				// The popup gets the current money in count, gift money in type and the price in
				// amount. LoginDialogListener closes the activity when the popup reports back.
				ResultMessage result = new ResultMessage(-12, "10011", this.owner.activity.getString(R.string.money_not_enough));
				result.count = UserSessionManager.getCurrentSession().getMoney();
				result.type = UserSessionManager.getCurrentSession().getGiftMoney();
				result.amount = this.owner.bookInfo.getSiteId(); // the full-book price
				RechargePopup.getInstance().showRechargePopup(this.owner.activity, DrawablePullerProvider.getInstance(), result, rechargeCallback, true);
			}
		} else {
			// The login screen opens on top, and this activity is not finished.
			Intent intent = new Intent(this.owner.activity,
					UserLoginActivity.class);
			this.owner.activity.startActivity(intent);
		}

	}
}
