/*
 * Click handler that closes the home activity's popupWindow, which must exist when clicked.
 */
package com.tormelin.home;

import android.view.View;

class DismissClickListener implements View.OnClickListener
{
	final Changdu homeActivity;
	
	DismissClickListener(Changdu homeActivity)
	{
		this.homeActivity = homeActivity;

	}
	
	@Override
	public void onClick(View v)
	{
		homeActivity.popupWindow.dismiss();
	}
}
