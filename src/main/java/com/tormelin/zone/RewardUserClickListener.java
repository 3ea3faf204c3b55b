/*
 * Opens a rank item's userNameHref through an NdActionRouter built from the holder's adapter
 * context, which must be an Activity or the cast throws. The item is fixed at construction, so a
 * click always uses the item the listener was built with.
 */
package com.tormelin.zone;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionRouter;

class RewardUserClickListener implements View.OnClickListener {

    final RewardListActivity.RankAdapter.RankViewHolder holder;
    final ProtocolData.Response_40065_Item item;

    RewardUserClickListener(RewardListActivity.RankAdapter.RankViewHolder i, ProtocolData.Response_40065_Item rli) {
        holder = i;
        item = rli;
    }

    @Override
    public void onClick(View view) {
        NdActionRouter router = NdActionRouter.create((Activity) holder.adapter.context);
        router.navigateWithClickId(null, item.userNameHref, null, null, true, 0L);
    }
}
