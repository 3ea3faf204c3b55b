/*
 * Callback given to the recharge popup when the whole-book price exceeds the balance. It starts
 * the payment screen the popup asks for when both the activity and the intent are non-null;
 * confirm does nothing.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.zone.batchbuy.RechargePopup;

class RechargeResultCallback implements RechargePopup.RechargeCallback
{
	final FullBookBuyDialog dialog;
	final Activity activity;

	RechargeResultCallback(FullBookBuyDialog dialog, Activity activity)
	{
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onConfirm()
	{

	}

	@Override
	public void onPayIntent(Intent intent)
	{
		if(activity!=null && intent!=null)
		{
			activity.startActivity(intent);
		}
	}
}
