/*
 * Runnable that starts the payment library's recharge flow for the home activity whenever it runs.
 */
package com.tormelin.home;

import com.ralmetix.payment.PayConfig;

class PayInitRunnable implements Runnable
{
	final Changdu homeActivity;
	
	PayInitRunnable(Changdu homeActivity)
	{
		this.homeActivity = homeActivity;
	}
	
	@Override
	public void run()
	{
		PayConfig.startRecharge(homeActivity);
	}
}
