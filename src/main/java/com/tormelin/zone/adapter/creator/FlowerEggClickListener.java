/*
 * Forwards a click on one flower/egg cell to its owning FlowerEggCreator's handleAction, passing
 * the views and item captured when that cell was bound.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;

class FlowerEggClickListener implements View.OnClickListener {
	final FlowerEggCreator owner;
	final RelativeLayout layout;
	final ImageView icon;
	/**
	 * Set true only for egg and flower items in FlowerEggCreator.bindItem.
	 */
	final boolean selected;
	final TextView caption;
	final ProtocolData.PortalItem_Style7 style;
	
	FlowerEggClickListener(FlowerEggCreator owner, RelativeLayout layout,
			ImageView icon, boolean selected, TextView caption,
			ProtocolData.PortalItem_Style7 style) {
		this.owner = owner;
		this.layout = layout;
		this.icon = icon;
		this.selected = selected;
		this.caption = caption;
		this.style = style;
	}

	@Override
	public void onClick(View v) {
		owner.handleAction(layout, icon, selected, caption, style);
	}
}
