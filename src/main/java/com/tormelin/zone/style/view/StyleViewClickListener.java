/*
 * Forwards a click on a style view's child to that style view's click listener. It passes the href
 * resolved from the item's base style, the form style, the view given at construction and the
 * style view's extras.
 */
package com.tormelin.zone.style.view;

import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.FlagUtils;

class StyleViewClickListener implements View.OnClickListener {

	final SuperStyleView styleView;
	final View clickedView;
	final NdDataConst.FormStyle formStyle;
	final ProtocolData.PortalItem_BaseStyle baseStyle;
	
	StyleViewClickListener(SuperStyleView sv, ProtocolData.PortalItem_BaseStyle style,
			NdDataConst.FormStyle fs, View view) {

		styleView = sv;
		baseStyle = style;
		formStyle = fs;
		clickedView = view;

	}

	@Override
	public void onClick(View v) {
		// With no listener or no base style, the click is ignored.
		if (styleView.styleClickListener != null && baseStyle != null) {
			String url = FlagUtils.PortalFormHelper.getHref(baseStyle);
			// extras is read at click time, so changes made after binding are included.
			styleView.styleClickListener.onStyleClick(formStyle, url, clickedView,
					styleView.extras);
		}
	}

}
