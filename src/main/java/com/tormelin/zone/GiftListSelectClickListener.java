/*
 * On click, hands the selected tab's TabTag tabId to NdActionRouter.readUserDo with the activity's
 * context.
 */
package com.tormelin.zone;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.zone.ndaction.NdActionRouter;

class GiftListSelectClickListener implements View.OnClickListener {

    final GiftListActivity activity;

    GiftListSelectClickListener(GiftListActivity gla) {
        activity = gla;
    }

    @Override
    public void onClick(View view) {
        int count = activity.tabViews.length;
        for (int i = 0; i < count; i++) {
            if (activity.tabViews[i].isSelected()) {
                GiftListActivity.TabTag tag = (GiftListActivity.TabTag) activity.tabViews[i].getTag();
                // The remote listeners set the tag only after a successful response; until then it
                // is null and the click does nothing. The loop has no break, so every selected tab
                // acts.
                if (tag != null && !TextUtils.isEmpty(tag.tabId))
                    NdActionRouter.readUserDo((Activity) activity.mContext, tag.tabId, "", null, null);
            }
        }
    }
}
