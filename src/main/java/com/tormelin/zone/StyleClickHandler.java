/*
 * Clicks are dropped until the activity has a response, and empty URLs are ignored. The action is
 * parsed before passThroughUrl rewrites the URL, so the searchbook check sees the raw URL, while
 * every branch acts on the rewritten one.
 */
package com.tormelin.zone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.common.UrlHelper;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.ZoneConfig;
import com.tormelin.zone.style.view.SuperStyleView;

/** Routes a click on a book store style view to search, an ndaction or the browser. */
class StyleClickHandler implements com.tormelin.zone.style.view.SuperStyleView.StyleClickListener {
    final BookStoreActivity activity;

    StyleClickHandler(BookStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStyleClick(NdDataConst.FormStyle style, String url, View view, Bundle bundle) {
        if (activity.response == null || TextUtils.isEmpty(url))
            return;

        NdAction.ActionUrl action = NdAction.ActionUrl.parse(url);
        url = ZoneConfig.passThroughUrl(url);
        // Order matters here: the readbyte prefix is tested before the general ndaction: prefix,
        // which would also match it.
        if (action != null && "searchbook".equals(action.getAction())) {
            activity.openNdAction(url);// 执行搜索ACTION
        } else if (url.indexOf("ndaction:readbyte") == 0) {
            Bundle extras = new Bundle();
            extras.putString("code_visit_url", url);
            try {
                // A failing launch is printed and swallowed, so the click simply does nothing.
                AbstractActivityGroup.ActivityGroupHelper.launchInGroup(activity, AppUtil.getActivityClassForStyle(url), extras, Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.indexOf("ndaction:") == 0) {
            NdActionRouter.create(activity).navigate(null, url, null, null, true);
        } else {
            // Other URLs are signed and opened in the in-app browser with extras saying the visit
            // comes from the book store and that no session id is to be appended.
            String urlNew = UrlHelper.signUrl(url);
            Bundle extras = new Bundle();
            extras.putString("code_visit_url", urlNew);
            extras.putBoolean("from_book_store", true);
            extras.putBoolean("need_to_append_sessionid", false);
            AbstractActivityGroup.ActivityGroupHelper.launchInGroup(activity, ShowInfoBrowserActivity.class, extras, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        }
    }
}
