/*
 * Opens CircleCheckTelActvity from CircleActivity on any click it receives.
 */
package com.tormelin.circle;

import android.content.Intent;
import android.view.View;

class CheckTelClickListener implements View.OnClickListener{
	final CircleActivity activity;

	CheckTelClickListener(CircleActivity a){
		activity = a;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, CircleCheckTelActvity.class);
		activity.startActivity(intent);
	}
}
