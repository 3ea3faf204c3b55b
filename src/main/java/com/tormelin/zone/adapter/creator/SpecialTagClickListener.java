/*
 * Handles taps on the right-side view tagged by bindRightInfo, where the tag is the raw action
 * url. Readuserdo urls go to NdActionRouter.readUserDo with ReadUserDoCallback2, and all other
 * urls are navigated directly.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionRouter;

class SpecialTagClickListener implements android.view.View.OnClickListener {
	final MixSpecialCreator owner;

	SpecialTagClickListener(MixSpecialCreator owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		String actionUrl = (String) view.getTag();
		// An empty tag, from a bean with no rightAction, makes the tap do nothing.
		if (StringUtils.isEmpty(actionUrl)) {
			return;
		}
		Activity context = (Activity) view.getContext();
		if (context == null) {
			return;
		}

		// A null parse result skips the readuserdo check and falls through to navigateUrl.
		NdAction.ActionUrl url = NdAction.ActionUrl.parse(actionUrl);
		if (url != null && "readuserdo".equals(url.getAction())) {
			NdActionRouter.readUserDo(context, actionUrl, "", null,
					new ReadUserDoCallback2(this));
			return;
		}

		NdActionRouter.create(context).navigateUrl(actionUrl, true);
	}
}
