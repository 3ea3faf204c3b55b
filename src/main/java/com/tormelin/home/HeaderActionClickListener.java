/*
 * Click handler for header actions, chosen by view id. Id 1 opens signing and highlights the sign
 * float. Id 2 handles the floating campaign entry: an ndaction url goes to the in-app router, and
 * any other url opens in the info browser with base parameters added. After id 2 the float is
 * hidden and its show flag is cleared. Clicks that fail the AppUtil delegate check are dropped.
 */
package com.tormelin.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.ZoneConfig;

class HeaderActionClickListener implements View.OnClickListener {
    final Changdu activity;

    HeaderActionClickListener(Changdu activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The gate is keyed by this view's hash code and the value 1000. When hasDelegateFlags
        // returns false, the click does nothing.
        if (!AppUtil.hasDelegateFlags(v.hashCode(), 1000)) {
            return;
        }
        switch (v.getId()) {
            case 1:
                activity.openSign();
                // The sign float is optional here; without it only the sign screen opens.
                if (activity.signFloatView != null) {
                    activity.signFloatView.highlightSign();
                }
                break;
            case 2:
                // A tap while the float is tucked at the edge only brings it back out.
                if (activity.signFloatView.isSuspending()) {
                    activity.signFloatView.resumeSuspending();
                    return;
                }
                String url = AppUtil.getSuspendingCampaignUrl();
                // The campaign is marked as shown before the url is checked, so an empty url still
                // counts as shown and still hides the float below.
                AppUtil.markCampaignShown();
                if (!TextUtils.isEmpty(url)) {
                    String tempUrl = ZoneConfig.passThroughUrl(url);
                    // indexOf equal to 0 is a prefix test, so only urls that begin with ndaction:
                    // go to the router.
                    if (tempUrl.indexOf("ndaction:") == 0) {
                        NdActionRouter.create(activity).navigate(null, tempUrl, null, null, true);
                    } else {
                        // The second argument is true when the url already contains a '?', for
                        // example a url ending in ?id=3.
                        String newUrl = NetWriter
                                .addBaseParatoUrl(tempUrl, tempUrl.contains("?"));
                        Bundle bundle = new Bundle();
                        bundle.putString("code_visit_url", newUrl);
                        // The browser receives the url with base parameters already added and is
                        // told not to append a session id.
                        bundle.putBoolean("need_to_append_sessionid", false);
                        Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                }
                // The hide and the flag reset run after either branch, and also when the url was
                // empty.
                activity.signFloatView.hide();
                com.tormelin.util.AppUtil.setSuspendingCampaignShow(false);
                break;
        }
    }
}
