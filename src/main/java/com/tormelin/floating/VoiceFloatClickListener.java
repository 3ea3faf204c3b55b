/*
 * Handles taps on the voice float. A float tucked at the edge slides back out; otherwise the last
 * action URL received from playback opens through the action router, but only when the context is
 * an Activity.
 */
package com.tormelin.floating;

import android.app.Activity;
import android.view.View;

import com.tormelin.zone.ndaction.NdActionRouter;

class VoiceFloatClickListener implements View.OnClickListener {
	final VoiceFloatView owner;

	VoiceFloatClickListener(VoiceFloatView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.suspendingView != null && owner.suspendingView.isHidden()) {
			owner.suspendingView.showFromEdge();
		} else {
			if (owner.context instanceof Activity) {
				NdActionRouter.create((Activity) owner.context).navigateUrl(
						owner.action, true);
			}
		}
	}
}
