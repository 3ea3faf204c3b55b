/*
 * Handles a tap in the second column of a Style57 filter by requesting the tapped position with
 * the current first and third indices; requestSelection resets the third index to 0 if the new
 * entry has fewer children.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.netprotocol.ProtocolData;

class Style57Col2ClickListener implements AdapterView.OnItemClickListener {
	final Style57Creator owner;
	final ProtocolData.PortalItem_Style57 style;
	
	Style57Col2ClickListener(Style57Creator owner, ProtocolData.PortalItem_Style57 style) {
		this.owner = owner;
		this.style = style;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.requestSelection( style.col1Index, position ,style.col3Index, style);
	}
}
