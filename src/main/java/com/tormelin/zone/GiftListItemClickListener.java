/*
 * Opens a gift item's userNameHref through an NdActionRouter built from the holder's adapter
 * context, which must be an Activity or the cast throws. The item is fixed at construction, so a
 * click always uses the item the listener was built with.
 */
package com.tormelin.zone;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionRouter;

class GiftListItemClickListener implements View.OnClickListener {

    final GiftListActivity.GiftAdapter.GiftHolder holder;
    final ProtocolData.Response_40064_Item item;

    GiftListItemClickListener(GiftListActivity.GiftAdapter.GiftHolder gh, ProtocolData.Response_40064_Item i) {
        holder = gh;
        item = i;
    }

    @Override
    public void onClick(View view) {
        NdActionRouter router = NdActionRouter.create((Activity) holder.adapter.context);
        router.navigateWithClickId(null, item.userNameHref, null, null, true, 0L);
    }
}
