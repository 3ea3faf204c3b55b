/*
 * Handles a tap on the pre-recharge banner. It copies the current session's account, nickname,
 * balances and user id into the shared PayConfig user info, then tells the popup's callback to
 * confirm. Finally it opens PaymentDialog for the product whose payCode equals the banner's
 * payType.
 */
package com.tormelin.zone.batchbuy;

import android.view.View;

import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.ralmetix.app.PaymentDialog;
import com.ralmetix.util.PayData;

class BannerClickListener implements View.OnClickListener {

	final RechargeBannerHolder binder;
	final int payType;
	final String payCode;
	BannerClickListener(RechargeBannerHolder binder, int payType, String payCode) {
		this.binder = binder;
		this.payType = payType;
		this.payCode = payCode;
	}

	@Override
	public void onClick(View v) {
		UserInfo2 usersession = UserSessionManager.getCurrentSession();
		// The copy is skipped when there is no session or the user id is not positive, so
		// PayConfig keeps whatever user info it already held.
		if (usersession != null && usersession.getUserId() > 0) {
			String userName = usersession.getAccount();
			com.ralmetix.app.PayConfig.getInstance().userInfo.account = userName;
			com.ralmetix.app.PayConfig.getInstance().userInfo.nickName = usersession.getNickName();
			com.ralmetix.app.PayConfig.getInstance().userInfo.money = usersession.getMoney();
			com.ralmetix.app.PayConfig.getInstance().userInfo.giftMoney = usersession.getGiftMoney();
			com.ralmetix.app.PayConfig.getInstance().userInfo.userId = usersession.getUserId();
		}
		binder.owner.callback.onConfirm();
		// findPayItem matches on payCode, so it is given payType here; it returns null while the
		// popup's list has no such product, for example before the first refresh.
		PayData.PayProduct item = binder.owner.findPayItem(payType);
		PaymentDialog.show(binder.activity, item, payCode, 0);
	}
}
