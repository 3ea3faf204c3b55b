/*
 * Opens the user's message page when a user name is clicked, using the link and image of the
 * Style9 item tagged on the view. The click is acted on only when AppUtil.hasDelegateFlags accepts
 * the view's hash code with 1000.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdActionRouter;

class UserNameClickListener implements View.OnClickListener {
	final CommentItemCreator2 creator;
	
	UserNameClickListener(CommentItemCreator2 creator) {
		this.creator = creator;
	}

	@Override
	public void onClick(View v) {
		if (AppUtil.hasDelegateFlags(v.hashCode(), 1000)) {
			ProtocolData.PortalItem_Style9 style = (ProtocolData.PortalItem_Style9) v.getTag();
			NdActionRouter.readUserMessage((Activity) v.getContext(), style.userNameHref, style.img);
		}
	}
}
