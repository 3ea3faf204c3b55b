/*
 * Handles a tap on a link in the detail item's text: it passes the clicked view and the link
 * string to StyleClickBinder under the DETAIL_WEB form style.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.personal.SimpleUrlSpan;

class DetailWebUrlClickListener implements SimpleUrlSpan.OnUrlClickListener {
    final DetailWebItemCreator owner;


    DetailWebUrlClickListener(DetailWebItemCreator creator) {
        owner = creator;
    }

    @Override
    public void onClick(String s, View view) {
        StyleClickBinder.bindListenerWithText(view, null, NdDataConst.FormStyle.DETAIL_WEB, null, s);
    }
}
