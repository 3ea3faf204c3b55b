/*
 * Handles a tap on the recharge popup's advert image by opening the message's payMethod target.
 * Values starting with "ndaction:" go straight to NdActionRouter. Any other value is signed by
 * UrlHelper and opened in ShowInfoBrowserActivity through an intent built by the activity-group
 * helper.
 */
package com.tormelin.zone.batchbuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.UrlHelper;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionRouter;

class AdvertClickListener implements View.OnClickListener {

	final RechargePopup owner;
	final ResultMessage message; 
	final Activity activity;
	AdvertClickListener(RechargePopup owner, ResultMessage message, Activity activity) {
		this.owner = owner;
		this.message = message;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Nothing happens unless AppUtil.hasDelegateFlags accepts this view's hash code with 1000;
		// an empty payMethod is ignored as well.
		if (AppUtil.hasDelegateFlags(v.hashCode(), 1000)) {
			if (TextUtils.isEmpty(message.payMethod)) return;
			// indexOf(...) == 0 is a prefix test, so "ndaction:open" is routed here while "x
			// ndaction:" falls through to the signed browser path.
			if (message.payMethod.indexOf("ndaction:") == 0) {
				NdActionRouter.create(activity).navigate(null
						, message.payMethod, null, null, true);
				return;
			}
			String uri = UrlHelper.signUrl(message.payMethod);
			Bundle bundle = new Bundle();
			bundle.putString("code_visit_url", uri);
			bundle.putBoolean("need_to_append_sessionid", false);

			Intent intent = AbstractActivityGroup.ActivityGroupHelper.createIntent(activity, ShowInfoBrowserActivity.class, bundle);

			activity.startActivity(intent);
		}
	}
}
