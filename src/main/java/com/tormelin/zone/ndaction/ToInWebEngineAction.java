/*
 * Reuses the toinweb parsing, but createIntent ignores the mode and targets
 * AcceleratedBrowserActivity, with the URL in "code_visit_url". The parent still adds the refresh
 * and slide extras afterwards.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;

import com.tormelin.zone.AcceleratedBrowserActivity;

public class ToInWebEngineAction extends ToInwebAction {
	@Override
	public Intent createIntent(String url, int mode) {
		Intent intent = new Intent(getActivity(),AcceleratedBrowserActivity.class);
		intent.putExtra("code_visit_url",url);
		return intent;
	}
	
	@Override
	public String getActionName() {
		return "toinwebwithengine";
	}
}
