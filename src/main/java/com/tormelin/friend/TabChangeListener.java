/*
 * Turns TabGroup position changes into FriendsActivity.setTabMode calls. Position 0 selects the
 * interest tab and 1 the fans tab, and any other position is ignored.
 */
package com.tormelin.friend;

import com.tormelin.common.view.TabGroup;

class TabChangeListener extends TabGroup.OnTabChangeListener {

	TabChangeListener(FriendsActivity friendsActivity) {
		this.outerActivity = friendsActivity;
	}

	final FriendsActivity outerActivity;

	public void onTabChanged(com.tormelin.common.view.TabGroup host, int position) {
		switch (position) {
		case FriendsActivity.INTEREST_TAB: {
			outerActivity.setTabMode(FriendsActivity.INTEREST_TAB);
			break;
		}
		case FriendsActivity.FANS_TAB: {
			outerActivity.setTabMode(FriendsActivity.FANS_TAB);
			break;
		}
		}
	}
}
