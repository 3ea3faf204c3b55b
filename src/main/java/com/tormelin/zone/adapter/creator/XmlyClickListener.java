/*
 * Click handler that opens a Style53 entry's link: it reads the entry from the clicked view's tag,
 * passes actionUrl through ZoneConfig.passThroughUrl and navigates with NdActionRouter from the
 * view's context, which must be an Activity.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.ZoneConfig;

class XmlyClickListener implements View.OnClickListener {
    final TopTxtXmlyCreator owner;

    XmlyClickListener(TopTxtXmlyCreator owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ProtocolData.PortalItem_Style53 styleData = (ProtocolData.PortalItem_Style53) v.getTag();
        String passThroughUrl = ZoneConfig.passThroughUrl(styleData.actionUrl);

        NdActionRouter.create((Activity) v.getContext())
                .navigateWithClickId(null, passThroughUrl, null, null, true, 0L);
    }


}
