/*
 * Action callback of the buy dialog. PullResultListener also stores it as the activity's
 * ttsController, and it clears that field itself when it runs.
 */
package com.tormelin.bookread.text;

import com.tormelin.util.AppUtil;
import com.tormelin.zone.batchbuy.ChapterBuyDialogs;

class PanelCloseListener implements ChapterBuyDialogs.ActionCallback {
    final PullResultListener owner;

    PanelCloseListener(PullResultListener owner){
        this.owner = owner;
    }

    @Override
    public void onAction() {
        owner.host.activity.ttsController = null;
        if (owner.host.activity.progressDialog != null) {
            owner.host.activity.progressDialog.dismiss();
        }
        owner.host.activity.hideWaiting();
        if (owner.host.activity.textDraw != null) {
            owner.host.activity.textDraw.resetPosition();
        }
        // Copies the temporary purchase hint, set by the toggle and confirm listeners, into the
        // real setting. The reload's last argument is true only when the request exists and is
        // ready.
        AppUtil.setPurchaseHintEnabled(AppUtil.isPurchaseHintTmp());
        owner.host.activity.loadChapterAsync(false, false, 0, false, owner.request != null && owner.request.isReady());
    }
}
