/*
 * Handles a tap on a gift-scroll entry. It reads the Style20 item stored under style_form_data on
 * the tapped view and passes its contentHref to NdActionRouter.readByte, with a
 * GiftScrollActionCallback that keeps the view's context for launching the result.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionRouter;

class GiftScrollClickListener implements View.OnClickListener {
    final GiftScrollItemCreator owner;

    GiftScrollClickListener(GiftScrollItemCreator creator) {
        owner = creator;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        final ProtocolData.PortalItem_Style20 item = (ProtocolData.PortalItem_Style20) view.getTag(R.id.style_form_data);
        NdActionRouter.readByte(item.contentHref,
                new GiftScrollActionCallback(this, context));
    }
}
