/*
 * Opens a user when a friend row is tapped. It reads the FriendInfo from the list's FriendsAdapter
 * and passes its actionUrl and img to NdActionRouter.readUserMessage.
 */
package com.tormelin.friend;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdActionRouter;

class ItemClickListener implements AdapterView.OnItemClickListener {
	ItemClickListener(FriendsActivity friendsActivity) {
		this.outerActivity = friendsActivity;
	}

	final FriendsActivity outerActivity;

	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long arg3) {

		// The tap is handled only if AppUtil.hasDelegateFlags passes for this list's hash code
		// with 1000.
		if (AppUtil.hasDelegateFlags(adapterView.hashCode(),
				1000)) {
			ProtocolData.FriendInfo info = (ProtocolData.FriendInfo) ((FriendsActivity.FriendsAdapter) adapterView
					.getAdapter()).getItem(pos);
			NdActionRouter.readUserMessage(outerActivity, info.actionUrl,
					info.img);
		}
	}
}
