/*
 * Click handler behind MixSpecialCreator.actionClickListener. It reads a PortalItem_Style3 from
 * the view's tag, maps its rightAction through ZoneConfig.passThroughUrl and navigates with
 * NdActionRouter, using the same fixed arguments as MixSearchClickListener.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.ZoneConfig;

class SpecialActionClickListener implements android.view.View.OnClickListener {
	final MixSpecialCreator owner;

	SpecialActionClickListener(MixSpecialCreator owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		// The tag must be a PortalItem_Style3 and the context an Activity, or these casts throw.
		ProtocolData.PortalItem_Style3 style = (ProtocolData.PortalItem_Style3) v.getTag();
		String action = ZoneConfig.passThroughUrl(style.rightAction);
		Activity context = (Activity) v.getContext();
		NdActionRouter.create(context).navigateWithClickId(null, action, null,
				null, true, 0L);
	}
}
