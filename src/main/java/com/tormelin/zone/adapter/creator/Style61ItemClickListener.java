/*
 * Turns a tap in the third list into a selection request on the creator: the stored first and
 * second indexes are kept, and the tapped position takes the place of the third.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.netprotocol.ProtocolData;

class Style61ItemClickListener implements AdapterView.OnItemClickListener
{
	final Style61Creator owner;
	final ProtocolData.PortalItem_Style61 style;
	
	Style61ItemClickListener(final Style61Creator owner, final ProtocolData.PortalItem_Style61 style)
	{
		this.owner = owner;
		this.style = style;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// The tapped position is passed as the third index; the indexes stored on style are left
		// unchanged here.
		owner.requestSelection(style.col1Index,style.col2Index, position, style);
	}

}
