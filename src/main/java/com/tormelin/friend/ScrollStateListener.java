/*
 * Passes each list's scroll state to its FriendsAdapter; this requires every list it is attached
 * to to use a FriendsAdapter.
 */
package com.tormelin.friend;

import android.widget.AbsListView;

class ScrollStateListener implements AbsListView.OnScrollListener {

	ScrollStateListener(FriendsActivity friendsActivity) {
		this.outerActivity = friendsActivity;
	}

	final FriendsActivity outerActivity;

	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		((FriendsActivity.FriendsAdapter) listView.getAdapter()).setScrollState(scrollState);
	}

	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

	}
}
