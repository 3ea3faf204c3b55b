/*
 * Handles a tap in the first column of a Style61 filter. It asks the creator to request the tapped
 * position with the style's current second and third indices.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.netprotocol.ProtocolData;

class Style61Col1ClickListener implements AdapterView.OnItemClickListener {
	final Style61Creator owner;
	final ProtocolData.PortalItem_Style61 style;
	
	Style61Col1ClickListener(Style61Creator owner, ProtocolData.PortalItem_Style61 style) {
		this.owner = owner;
		this.style = style;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.requestSelection(position, style.col2Index,style.col3Index, style);
	}
}
