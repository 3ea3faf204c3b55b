/*
 * Routes clicks on styled content in the search screen according to their href, after first hiding
 * the keyboard. An empty href does nothing beyond hiding the keyboard. Routed hrefs end in either
 * a grouped activity launch or a call through NdActionRouter.
 */
package com.tormelin.zone.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.ZoneConfig;
import com.tormelin.zone.style.view.SuperStyleView;

class StyleActionListener implements SuperStyleView.StyleClickListener {

    final SearchActivity activity;

    StyleActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStyleClick(NdDataConst.FormStyle style, String href, View view, Bundle params) {
        AppUtil.hideKeyboard(activity.searchInput);
        if (!TextUtils.isEmpty(href)) {
            NdAction.ActionUrl actionUrl = NdAction.ActionUrl.parse(href);
            // An href that fails to parse, or parses to readbyte, opens a grouped activity. Any
            // other action is handled only when contentLayout is non-null and is otherwise
            // dropped.
            if (actionUrl == null || "readbyte".equals(actionUrl.getAction())) {
                Bundle extras = new Bundle();
                // The pass-through form of href is stored as code_visit_url and also picks the
                // activity class to launch.
                String inner = ZoneConfig.passThroughUrl(href);
                extras.putString("code_visit_url", inner);
                // SINGLE_TOP together with REORDER_TO_FRONT brings an existing instance forward
                // instead of stacking a new one.
                AbstractActivityGroup.ActivityGroupHelper.launchInGroup(activity, AppUtil.getActivityClassForStyle(inner), extras, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            } else if (activity.contentLayout != null) {
                if ("readuserdo".equals(actionUrl.getAction())) {
                    // readuserdo needs the layout's pull-down state and its creator, which is why
                    // the contentLayout check comes first.
                    NdActionRouter.readUserDo(activity, href, null, activity.contentLayout.canPullDown(), activity.contentLayout.creator);
                } else {
                    NdActionRouter.create(activity).navigate(
                            null,
                            href,
                            null,
                            null,
                            true
                    );
                }
            }
        }
    }
}
