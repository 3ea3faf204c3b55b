/*
 * Opens the ranked user's userNameHref through an NdActionRouter built from the rank holder's
 * adapter context, which must be an Activity or the cast throws. The user item is fixed at
 * construction.
 */
package com.tormelin.zone;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionRouter;

class GiftListUserClickListener implements View.OnClickListener {

    final GiftListActivity.RankAdapter.RankHolder holder;
    final ProtocolData.GiftUserItem user;

    GiftListUserClickListener(GiftListActivity.RankAdapter.RankHolder rh, ProtocolData.GiftUserItem item) {
        holder = rh;
        user = item;
    }

    @Override
    public void onClick(View view) {
        NdActionRouter router = NdActionRouter.create((Activity) holder.adapter.context);
        router.navigateWithClickId(null, user.userNameHref, null, null, true, 0L);
    }
}
