/*
 * Stores the inverse of the checkbox state as the temporary purchase hint, which
 * ActionCompleteListener later passes to setPurchaseHintEnabled.
 */
package com.tormelin.payment;

import android.view.View;

import com.tormelin.util.AppUtil;
import com.tormelin.zone.batchbuy.ChapterBuyDialogs;

class ToggleListener implements ChapterBuyDialogs.CheckCallback {
    final PaymentHandler owner;

    ToggleListener(PaymentHandler handler) {
        this.owner = handler;
    }

    @Override
    public void onCheckChanged(View buttonView, boolean isChecked) {
        AppUtil.setPurchaseHintTmp(!isChecked);
    }
}
