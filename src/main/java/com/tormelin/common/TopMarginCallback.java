/*
 * Hands the loaded status bar height unchanged to StatusBarTrustee.showViews as the views' top
 * margin.
 */
package com.tormelin.common;

class TopMarginCallback implements StatusBarHelper.OnHeightLoadedListener {
	final StatusBarTrustee trustee;

	TopMarginCallback(StatusBarTrustee trustee) {
		this.trustee = trustee;
	}

	@Override
	public void onHeightLoaded(int height) {
		trustee.showViews(height);
	}
}
