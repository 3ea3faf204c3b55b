/*
 * Handles a reply click on a comment child. It has the owning comment creator request comments for
 * its form and the Style9 item tagged on the view. It then opens the reply action for the child's
 * reply link and user name. Each constructor sets exactly one of the two creator fields.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionRouter;

class ReplyClickListener implements View.OnClickListener {
	final CommentItemCreator2 creator;
	final CommentItemCreator commentCreator;

	ReplyClickListener(CommentItemCreator2 creator) {
		this.creator = creator;
		this.commentCreator = null;
	}

	ReplyClickListener(CommentItemCreator creator) {
		this.creator = null;
		this.commentCreator = creator;
	}

	@Override
	public void onClick(View v) {
		// The plain tag must hold the child and the style_click_wrap_data tag the parent Style9
		// item; the view's context must be an Activity for the cast below.
		ProtocolData.PortalItem_Style9_Child child = (ProtocolData.PortalItem_Style9_Child) v.getTag();
		ProtocolData.PortalItem_Style9 style = (ProtocolData.PortalItem_Style9) v
				.getTag(R.id.style_click_wrap_data);
		if (creator != null)
			creator.requestComment(v.getContext(), creator.adapterData.form, style);
		else
			commentCreator.requestComment(v.getContext(), commentCreator.item.form, style);
		NdActionRouter.readUserDo((Activity) v.getContext(),
				child.replyHref, child.userName, null, null);
	}

}
