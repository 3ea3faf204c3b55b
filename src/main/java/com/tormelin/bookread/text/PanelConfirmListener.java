/*
 * View callback of the buy dialog that clears the waiting state and the draw position, then turns
 * on both the purchase hint and its temporary copy.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.AppUtil;
import com.tormelin.zone.batchbuy.ChapterBuyDialogs;

class PanelConfirmListener implements ChapterBuyDialogs.ViewCallback{
    final PullResultListener owner;

    PanelConfirmListener(PullResultListener owner){
        this.owner = owner;
    }

    @Override
    public void onViewSelected(View view) {
        owner.host.activity.hideWaiting();
        if (owner.host.activity.textDraw != null) {
            owner.host.activity.textDraw.setWaiting(false);
            owner.host.activity.textDraw.resetPosition();
        }
        AppUtil.setPurchaseHintEnabled(true);
        AppUtil.setPurchaseHintTmp(true);
    }
}
