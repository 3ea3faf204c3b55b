package com.tormelin.common;

import android.os.Build;

/**
 * On Meizu devices the views are shown without top margin.
 */
class MeizuTopMarginCallback implements StatusBarHelper.OnHeightLoadedListener{
	final StatusBarTrustee trustee;

	MeizuTopMarginCallback(StatusBarTrustee trustee) {
		this.trustee = trustee;
	}

	@Override
	public void onHeightLoaded(int height) {
		// Meizu gets a zero margin because showAnimated does not force the status bar visible
		// there.
		if(Build.MANUFACTURER.contains("Meizu")){
			trustee.showViews(0);
		} else {
			trustee.showViews(height);
		}
	}
}
