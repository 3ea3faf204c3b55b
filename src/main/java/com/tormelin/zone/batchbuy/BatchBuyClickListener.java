/*
 * Handles clicks on the right_view2 button. It logs an analytics event against the owner's
 * activity, then starts the buy flow through the owner with async set to true. Clicks on any other
 * view id do nothing.
 */
package com.tormelin.zone.batchbuy;

import android.view.View;

import com.tormelin.Analytics;
import com.tormelin.R;

class BatchBuyClickListener implements View.OnClickListener {
    final BatchBuyHelper owner;

    BatchBuyClickListener(BatchBuyHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_view2:
                Analytics.trackEventValue(owner.activity,
                        "40005",
                        "目录-批量购买");
                owner.handleBuyClick(true);
                break;
        }
    }
}
