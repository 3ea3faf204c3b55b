/*
 * On click, passes the selected tab's RewardInfo tabTitle to NdActionRouter.readUserDo with the
 * activity's context.
 */
package com.tormelin.zone;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.zone.ndaction.NdActionRouter;

class RewardListSelectClickListener implements View.OnClickListener {

    final RewardListActivity activity;

    RewardListSelectClickListener(RewardListActivity rla) {
        activity = rla;
    }

    @Override
    public void onClick(View view) {
        int count = activity.tabViews.length;
        for (int i = 0; i < count; i++) {
            if (activity.tabViews[i].isSelected()) {
                RewardListActivity.RewardInfo info = (RewardListActivity.RewardInfo) activity.tabViews[i].getTag();
                // RewardInfo tags are set only by successful responses; until then the tag is null
                // and nothing happens. There is no break, so every selected tab acts.
                if (info != null && !TextUtils.isEmpty(info.tabTitle))
                    NdActionRouter.readUserDo((Activity) activity.mContext, info.tabTitle, "", null, null);
            }
        }
    }
}
