/*
 * Pulling down the header refreshes whichever tab is showing, through reloadCurrentList; scroll
 * offsets are ignored.
 */
package com.tormelin.friend;

import com.tormelin.common.view.RefreshGroup;

class RefreshListener implements RefreshGroup.OnHeaderViewRefreshListener {
	RefreshListener(FriendsActivity friendsActivity) {
		this.outerActivity = friendsActivity;
	}

	final FriendsActivity outerActivity;

	@Override
	public void onRefresh() {
		outerActivity.reloadCurrentList();
	}

	@Override
	public void onScrollChanged(int offset) {
	}
}
