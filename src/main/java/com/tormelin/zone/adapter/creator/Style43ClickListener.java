/*
 * Starts a readbyte lookup for a tapped Style43 item's contentHref and hands the result to a
 * ContentHrefCallback tied to the view's context.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionRouter;

class Style43ClickListener implements View.OnClickListener {

	final GiftItemCreator owner;

	Style43ClickListener(GiftItemCreator ref)
	{
		owner = ref;
	}

	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		// The view must carry its Style43 data under the style_form_data tag key; a missing tag
		// fails on the next line.
		ProtocolData.PortalItem_Style43 tag = (ProtocolData.PortalItem_Style43) v.getTag(R.id.style_form_data);

		NdActionRouter.readByte(tag.contentHref, new ContentHrefCallback(this, context));
	}
}
