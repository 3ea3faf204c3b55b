/*
 * Handles a click on a comment's more control: it reads the form and the Style9 item tagged on the
 * view, asks CommentItemCreator2 to request comments, then shows its control popup at the view.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_Style9;

class MoreClickListener implements View.OnClickListener {
	final CommentItemCreator2 creator;
	
	MoreClickListener(CommentItemCreator2 creator) {
		this.creator = creator;
	}
	
	@Override
	public void onClick(View v) {
		ProtocolData.PortalForm form = (ProtocolData.PortalForm) v.getTag(R.id.style_form_data);
		PortalClientItem_Style9 style = (PortalClientItem_Style9) v
				.getTag(R.id.style_click_wrap_data);

		creator.requestComment(v.getContext(), form, style);
		creator.showControlPopup(v, style, form);
	}
}
