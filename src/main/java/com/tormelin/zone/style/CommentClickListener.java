/*
 * Click handler for the Style58 add-comment button. It calls NdActionRouter.readUserDo with the
 * item's AddCommentLink, an empty string and null, and passes the style layout's creator as the
 * callback.
 */
package com.tormelin.zone.style;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.creator.ReadUserDoCallback;
import com.tormelin.zone.ndaction.NdActionRouter;

class CommentClickListener implements View.OnClickListener {

	final LayoutCallback parent;
	final ProtocolData.PortalItem_Style58 style;

	CommentClickListener(LayoutCallback parent,
			ProtocolData.PortalItem_Style58 style) {
		this.parent = parent;
		this.style = style;
	}

	@Override
	public void onClick(View v) {
		ReadUserDoCallback creator = parent.activity.getStyleLayout().creator;

		NdActionRouter.readUserDo(parent.activity, style.AddCommentLink, "", null,
				creator);
	}
}
