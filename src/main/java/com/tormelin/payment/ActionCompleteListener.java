/*
 * When the chapter-buy dialog's action fires, dismisses the handler's loading dialog if one is
 * shown, stores the temporary purchase-hint value and sends code 5300 to the handler.
 */
package com.tormelin.payment;

import com.tormelin.util.AppUtil;
import com.tormelin.zone.batchbuy.ChapterBuyDialogs;

class ActionCompleteListener implements ChapterBuyDialogs.ActionCallback {
    final PaymentHandler owner;

    ActionCompleteListener(PaymentHandler handler) {
        this.owner = handler;
    }

    @Override
    public void onAction() {
        if (owner.loadingDialog != null) {
            owner.loadingDialog.dismiss();
        }
        // Commits the value that ToggleListener stored when the checkbox changed.
        AppUtil.setPurchaseHintEnabled(AppUtil.isPurchaseHintTmp());
        owner.sendMessageCode(5300);
    }
}
