/*
 * Opens a RechargePopup at the bottom of the screen for the activity's balance once its profit
 * response has loaded, dismissing any popup already held in activity.dialog first.
 */
package com.tormelin.cashplan;

import android.view.Gravity;
import android.view.View;

import com.tormelin.cashplan.rows.ChargeAdapter;

class RechargeClickListener implements ChargeAdapter.ChargeListener{
	final CashProfitActivity activity;
	RechargeClickListener(CashProfitActivity activity){
		this.activity = activity;
	}

	@Override
	public void onChargeClick(View view) {
	            if (activity.response != null) {
					if (activity.dialog != null) {
						activity.dialog.dismiss();
						activity.dialog = null;
					}
                    // On a successful exchange, PopupExchangeListener reloads the profit data.
                    activity.dialog = new RechargePopup(activity, activity.response.balance,new PopupExchangeListener(this));
					activity.dialog.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	            }
	        }
}
