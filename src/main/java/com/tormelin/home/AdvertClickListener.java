/*
 * Handles taps on the advert popup: the close view dismisses the shared popup at once, while the
 * advert view records an analytics event, opens the URL stored in its tag either through the
 * ndaction router or in an in-group browser page, and then schedules the popup's dismissal after
 * AppAdvertPopup.dismissDelayMillis.
 */
package com.tormelin.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.Analytics;
import com.tormelin.AbstractActivityGroup;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.UrlHelper;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.ZoneConfig;

final class AdvertClickListener implements View.OnClickListener {
	final Activity activity;

	AdvertClickListener(Activity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.advert_close:
			if (AppAdvertPopup.popupWindow != null)
				AppAdvertPopup.popupWindow.dismiss();
			break;

		case R.id.advert:
			Analytics.trackEventValue(activity, "990001", "弹窗广告位");
			String url = (String) v.getTag();
			if (!TextUtils.isEmpty(url)) {
				url = ZoneConfig.passThroughUrl(url);
				// Only a URL that begins with the ndaction: scheme goes to the router; any other
				// URL is signed first and opened in the browser activity.
				if (url.indexOf("ndaction:") == 0) {
					NdActionRouter.create(activity).navigate(null, url, null, null, true);
				} else {
					url = UrlHelper.signUrl(url);
					Bundle bundle = new Bundle();
					bundle.putString("code_visit_url", url);
					bundle.putBoolean("need_to_append_sessionid", false);
					AbstractActivityGroup.ActivityGroupHelper.launchInGroup(activity, ShowInfoBrowserActivity.class, bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				}
			}
			// The delayed dismissal is posted even when the tag holds no URL, so the popup still
			// closes after a tap.
			ApplicationInit.mainHandler.postDelayed(new AdvertDismissTask(this), AppAdvertPopup.dismissDelayMillis);
			break;
		}
	}
}
