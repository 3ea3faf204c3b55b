/*
 * After a successful exchange, asks CashProfitActivity to run requestProfit again with its stored
 * dataRequest.
 */
package com.tormelin.cashplan;

class PopupExchangeListener implements OnExchangedListener{
	final RechargeClickListener balanceListener;
	PopupExchangeListener(RechargeClickListener balanceListener){
		this.balanceListener = balanceListener;
	}

	@Override
	public void onExchanged() {
		balanceListener.activity.requestProfit(balanceListener.activity.dataRequest);
	}
}
