/*
 * Sends a tap on a font row to the adapter, which decides whether to buy, download or apply that
 * font.
 */
package com.tormelin.setting;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;

/**
 * 字体点击事件
 */
class FontItemClickListener2 implements View.OnClickListener {
    final FontListAdapter adapter;
    final ProtocolData.FontInfo fontInfo;
    final int position;
    FontItemClickListener2(FontListAdapter adapter, ProtocolData.FontInfo info, int position){this.adapter = adapter;this.fontInfo = info;this.position = position;}
    @Override
    public void onClick(View v) {
        // hasBuy and price are read from the shared item when the tap happens, so a later in-place
        // change such as price -5 is seen here.
        adapter.handleFontClick(fontInfo.hasBuy, position, fontInfo.price);
    }
}
