/*
 * Handles taps in the third, expandable column of a Style57 filter by comparing the tapped object
 * with the creator's sentinel items.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.netprotocol.ProtocolData;

class Style57Col3ClickListener implements AdapterView.OnItemClickListener {
	final Style57Creator owner;
	final ProtocolData.PortalItem_Style57 style;
    final Style57Creator.Style57Holder holder;

	Style57Col3ClickListener(Style57Creator owner, ProtocolData.PortalItem_Style57 style, Style57Creator.Style57Holder holder) {
		this.owner = owner;
		this.style = style;
        this.holder = holder;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getItemAtPosition(position);

        // Padding cells are ignored. The expand cell flips style.expand and redraws the column
        // without a request. Any other cell requests its position, which matches the child index
        // because the shown items are a prefix of the real list.
        if (owner.paddingChild != object) {
            if (owner.expandChild == object) {
                style.expand = !style.expand;
                owner.bindCol3Items(holder, style);
            } else {
                owner.requestSelection(style.col1Index, style.col2Index, position, style);
            }
        }
	}
}
