/*
 * Turns a tap in the second column's list into a selection request on the creator: the stored
 * first and third indexes are kept, and the tapped position takes the place of the second.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.netprotocol.ProtocolData;

class Style61ColumnClickListener implements AdapterView.OnItemClickListener
{
	final Style61Creator owner;
	final ProtocolData.PortalItem_Style61 style;
	
	Style61ColumnClickListener(final Style61Creator owner, final ProtocolData.PortalItem_Style61 style)
	{
		this.owner = owner;
		this.style = style;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Only the argument uses the tapped position; this listener does not change the indexes
		// stored on style.
		owner.requestSelection(style.col1Index, position,style.col3Index,style);
	}

}
