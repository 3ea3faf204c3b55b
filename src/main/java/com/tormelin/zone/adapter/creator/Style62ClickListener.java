/*
 * Forwards a tap on a Style62 image to the listener of the row that holder is bound to, passing
 * the image's String tag, which Style62ItemHolder.bind sets to the item's Href.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.netprotocol.NdDataConst;

class Style62ClickListener implements View.OnClickListener {
    final Style62Creator.Style62ItemHolder holder;

    Style62ClickListener(Style62Creator.Style62ItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when the tag is missing or not a String, or when the holder has not
        // been bound to a row yet.
        if(v.getTag() != null && (v.getTag() instanceof  String) && holder.item != null) {
            holder.item.styleListener.onStyleClick(NdDataConst.FormStyle.STYLE_62, v.getTag().toString(),null,null);
        }
    }
}
