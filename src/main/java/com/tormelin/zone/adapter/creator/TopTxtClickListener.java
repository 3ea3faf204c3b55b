/*
 * Click handler that opens the link of a Style3 entry: it takes the entry from the clicked view's
 * tag, passes its rightAction through ZoneConfig.passThroughUrl and navigates with NdActionRouter.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.ZoneConfig;

class TopTxtClickListener implements View.OnClickListener {
    final TopTxtNewCreator owner;

    TopTxtClickListener(TopTxtNewCreator owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ProtocolData.PortalItem_Style3 styleData = (ProtocolData.PortalItem_Style3) v.getTag();
        String passThroughUrl = ZoneConfig.passThroughUrl(styleData.rightAction);

        // The view's context must be an Activity, because the router is created from it.
        NdActionRouter.create((Activity) v.getContext())
                .navigateWithClickId(null, passThroughUrl, null, null, true, 0L);
    }


}
