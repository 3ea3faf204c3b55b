/*
 * Recharge popup callback for one purchase: confirming dismisses the item's dialog window and a
 * pay intent is started from the activity; a null item, activity or intent makes the matching call
 * do nothing.
 */
package com.tormelin.purchase;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.tormelin.zone.batchbuy.RechargePopup;

class PurchaseCallback implements RechargePopup.RechargeCallback {
    final PurchaseManager manager;
    final BuyItemInfo info;
    final Activity activity;

    PurchaseCallback(PurchaseManager mgr, BuyItemInfo item, Activity act) {
        this.manager = mgr;
        this.info = item;
        this.activity = act;
    }

    @Override
    public void onConfirm() {
        if (info == null) {
            return;
        }
        // Only the window stored through setDialog is closed, not popupWindow.
        PopupWindow win = info.getDialog();
        if (win != null) {
            win.dismiss();
        }
    }

    @Override
    public void onPayIntent(Intent intent) {
        if (activity == null) {
            return;
        }
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
