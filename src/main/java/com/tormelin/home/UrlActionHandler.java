/*
 * Routes an ad click URL after a pass-through rewrite. ndaction:readbyte URLs open a
 * style-specific activity in the group, and other ndaction URLs go to NdActionRouter. Anything
 * else is signed and shown in the info browser.
 */
package com.tormelin.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.common.UrlHelper;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.ZoneConfig;

class UrlActionHandler implements AdvManager2.OnAdClickListener
{
	final Changdu homeActivity;
	
	UrlActionHandler(Changdu homeActivity)
	{
		this.homeActivity = homeActivity;
	}
	
	@Override
	public void onAdClick(String url)
	{
		// A null or empty URL returns early, before the delayed message at the end.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		url = ZoneConfig.passThroughUrl(url);
		// The readbyte check must come first, since those URLs also start with ndaction: and would
		// otherwise take the router branch.
		if(url.indexOf("ndaction:readbyte") == 0)
		{
			Bundle data = new Bundle();
			data.putString("code_visit_url", url);
			AbstractActivityGroup.ActivityGroupHelper.launchInGroup(homeActivity, AppUtil.getActivityClassForStyle(url), data, Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		else if(url.indexOf("ndaction:") == 0){
			NdActionRouter ndAction = NdActionRouter.create(homeActivity);
			ndAction.navigate(null, url, null, null, true);
		} else {
			// Web URLs are signed here, and need_to_append_sessionid is false so the browser page
			// adds no session id.
			String target = UrlHelper.signUrl(url);
			
			Bundle data = new Bundle();
			data.putString("code_visit_url", target);
			data.putBoolean("from_book_store", true);
			data.putBoolean("need_to_append_sessionid", false);
			AbstractActivityGroup.ActivityGroupHelper.launchInGroup(homeActivity, ShowInfoBrowserActivity.class, data, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		}
		// After every non-empty click, an empty message 0 is posted with a 100 ms delay.
		homeActivity.delayHandler.sendEmptyMessageDelayed(0, 100);
	}
}
