/*
 * Connects RefreshGroup's pull-to-refresh to SignActivity: each refresh calls loadSignInfo, and
 * scroll changes are ignored.
 */
package com.tormelin.sign;

import com.tormelin.common.view.RefreshGroup;

class SignRefreshListener implements RefreshGroup.RefreshListener {

	private final SignActivity activity;

	SignRefreshListener(SignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollChanged(int rate) {

	}

	@Override
	public void onRefresh() {
		activity.loadSignInfo();
	}

}
