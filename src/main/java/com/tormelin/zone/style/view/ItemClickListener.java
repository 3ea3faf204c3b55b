/*
 * Handles a click on one item inside a StyleView by passing the item's form style, its link and
 * the clicked view to the StyleView's style click listener, together with merged extras. It reads
 * the StyleView's fields when the click happens, so later changes to the listener, extras or
 * clickable flag apply without a new handler.
 */
package com.tormelin.zone.style.view;

import android.os.Bundle;
import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.portal.PortalFormHelper;

class ItemClickListener implements View.OnClickListener {
	final StyleView styleView;
	final Bundle extras;
	final ProtocolData.PortalItem_BaseStyle style;
	final NdDataConst.FormStyle formStyle;
	final View itemView;

	ItemClickListener(StyleView styleView, Bundle extras, ProtocolData.PortalItem_BaseStyle style, NdDataConst.FormStyle formStyle, View itemView) {
		this.styleView = styleView;
		this.extras = extras;
		this.style = style;
		this.formStyle = formStyle;
		this.itemView = itemView;
	}

	@Override
	public void onClick(View view) {
		// A new Bundle is built from the StyleView extras and the item extras are put on top, so
		// on a shared key the item value wins and the StyleView's own Bundle is not changed.
		Bundle bundle = new Bundle(styleView.extras);
		if (this.extras != null)
			bundle.putAll(this.extras);
		// Nothing is sent unless a listener is set, the item has a style to take the link from,
		// and the StyleView is clickable.
		if ((styleView.styleClickListener != null) && (this.style != null) && (styleView.clickable))
			styleView.styleClickListener.onStyleClick(
					this.formStyle,
					PortalFormHelper.getHref(this.style), this.itemView,
					bundle);
	}
}
