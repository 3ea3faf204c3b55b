/*
 * Forwards a click on the new-tab button to the StyleView's click listener, passing the current
 * form's style and newTabButtonAction, the StyleView as the view, and the StyleView's extras
 * Bundle itself rather than a copy.
 */
package com.tormelin.zone.style.view;

import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;

class NewTabButtonClickListener implements View.OnClickListener {
	final StyleView styleView;

	NewTabButtonClickListener(StyleView styleView) {
		this.styleView = styleView;
	}

	@Override
	public void onClick(View view) {
		ProtocolData.PortalForm form = styleView.getCurrentForm();
		// Nothing happens when there is no current form or no listener.
		if ((form == null) || (styleView.styleClickListener == null))
			return;
		styleView.styleClickListener.onStyleClick(
				NdDataConst.FormStyle.toFormStyle(form.style),
				form.newTabButtonAction, styleView,
				styleView.extras);
		return;
	}
}
