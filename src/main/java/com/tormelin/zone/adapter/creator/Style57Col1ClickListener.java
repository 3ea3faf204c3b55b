/*
 * Handles a tap in the first column of a Style57 filter. It asks the creator to load results for
 * the tapped position while keeping the style's current second and third column indices.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.netprotocol.ProtocolData;

class Style57Col1ClickListener implements AdapterView.OnItemClickListener {
	final Style57Creator owner;
	final ProtocolData.PortalItem_Style57 style;
	
	Style57Col1ClickListener(Style57Creator owner, ProtocolData.PortalItem_Style57 style) {
		this.owner = owner;
		this.style = style;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.requestSelection(position, style.col2Index,style.col3Index, style);
	}
}
