/*
 * Popup click handler: a logged-in user goes to the phone-check page, anyone else to the login
 * page.
 */
package com.tormelin.home;

import android.content.Intent;
import android.view.View;

import com.tormelin.circle.CircleCheckTelActvity;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;

class LoginClickListener implements View.OnClickListener
{
	final Changdu homeActivity;
	
	LoginClickListener(Changdu homeActivity)
	{
		this.homeActivity = homeActivity;

	}
	
	@Override
	public void onClick(View v)
	{
		if (UserSessionManager.isLoggedIn()) {
			Intent intent = new Intent(homeActivity, CircleCheckTelActvity.class);
			homeActivity.startActivity(intent);
		} else {
			Intent intent = new Intent(homeActivity, UserLoginActivity.class);
			homeActivity.startActivity(intent);
		}
		
		// The popup is dismissed after either launch.
		homeActivity.popupWindow.dismiss();
	}
}
