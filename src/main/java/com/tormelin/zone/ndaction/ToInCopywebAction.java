/*
 * Runs the same in-app browser launch as toinweb, but adds a "cancopy" extra set to true to the
 * intent built by the parent createIntent.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;

public class ToInCopywebAction extends ToInwebAction {
	@Override
	public Intent createIntent(String url, int mode) {
		Intent intent = super.createIntent(url,mode);
		intent.putExtra("cancopy", true);
		return intent;
	}
	
	@Override
	public String getActionName() {
		return "toincopyweb";
	}
}
