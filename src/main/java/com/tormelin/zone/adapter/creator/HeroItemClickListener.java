/*
 * Handles taps on avatars in the hero grid. It reads the Style10 stored as the view's tag and
 * drops the tap when AppUtil.hasDelegateFlags reports false for the adapter's token. Only a link
 * whose action is "readusermessage" is routed to NdActionRouter, together with the user's image.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData.PortalItem_Style10;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionRouter;

class HeroItemClickListener implements View.OnClickListener {
    final PagedGridCreator.GridPagerAdapter.HeroItemAdapter adapter;

    HeroItemClickListener(PagedGridCreator.GridPagerAdapter.HeroItemAdapter owner) {
        this.adapter = owner;
    }

    @Override
    public void onClick(View v) {
        PortalItem_Style10 f = (PortalItem_Style10) v.getTag();
        // The token is one static value for all grid adapters, so every avatar goes through the
        // same check.
        if (!AppUtil.hasDelegateFlags(PagedGridCreator.GridPagerAdapter.HeroItemAdapter.clickToken, 1000)) {
            return;
        }

        if (!TextUtils.isEmpty(f.userNameHref)) {
            Activity host = (Activity) v.getContext();
            if (host == null || f == null || TextUtils.isEmpty(f.userNameHref))
                return;

            NdAction.ActionUrl actionUrl = NdAction.ActionUrl.parse(f.userNameHref);
            if (actionUrl == null)
                return;

            if ("readusermessage".equals(actionUrl.getAction())) {
                NdActionRouter.readUserMessage(host, f.userNameHref, f.img);
            }
        }
    }
}
