/*
 * Handles clicks on MixSearchCreator rows. It reads the PortalItem_Style4 from the view's tag,
 * maps its rightAction through ZoneConfig.passThroughUrl and routes the result with NdActionRouter
 * from the view's Activity.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.ZoneConfig;

class MixSearchClickListener implements android.view.View.OnClickListener {
	final MixSearchCreator owner;

	MixSearchClickListener(MixSearchCreator owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		// The tag must hold a PortalItem_Style4 and the view's Context must be an Activity, or
		// these casts throw.
		ProtocolData.PortalItem_Style4 style = (ProtocolData.PortalItem_Style4) v.getTag();
		String action = ZoneConfig.passThroughUrl(style.rightAction);
		NdActionRouter.create((Activity) v.getContext()).navigateWithClickId(
				null, action, null, null, true, 0L);
	}
}
