/*
 * Handles a click on a row's right-hand action by routing the tagged item's rightAction, after
 * ZoneConfig.passThroughUrl, through NdActionRouter.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.ZoneConfig;

class RightActionClickListener implements View.OnClickListener {
    final PortalStyle4Creator owner;

    RightActionClickListener(PortalStyle4Creator owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must be a PortalItem_Style4 and its context an Activity,
        // otherwise the casts throw.
        ProtocolData.PortalItem_Style4 item = (ProtocolData.PortalItem_Style4) v.getTag();

        String action = ZoneConfig.passThroughUrl(item.rightAction);
        NdActionRouter.create((Activity) v.getContext()).navigateWithClickId(null,
                action, null, null, true, 0L);
    }
}
