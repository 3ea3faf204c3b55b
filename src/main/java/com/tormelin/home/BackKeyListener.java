/*
 * Tip dialog listener: confirming continues the home activity's init, while cancelling or pressing
 * key code 4 finishes it.
 */
package com.tormelin.home;

import android.view.KeyEvent;

import com.tormelin.tip.TipListener;

class BackKeyListener implements TipListener
{
	final Changdu homeActivity;
	
	BackKeyListener(Changdu homeActivity)
	{
		this.homeActivity = homeActivity;
	}
	
	@Override
	public void onConfirm()
	{
		homeActivity.onInitComplete();
	}

	@Override
	public void onCancel()
	{
		homeActivity.finish();
	}

	@Override
	public void onKey(int keyCode, KeyEvent event)
	{
		switch (keyCode) {
			// 4 is KeyEvent.KEYCODE_BACK, so the back key closes the home activity.
			case 4:
				homeActivity.finish();
		}
	}
}
