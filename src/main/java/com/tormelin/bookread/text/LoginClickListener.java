/*
 * On click, shows dialog 460 while a PurchaseManager instance is alive; otherwise it runs the
 * activity's exit check directly.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.zone.batchbuy.PurchaseManager;

class LoginClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    LoginClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (PurchaseManager.isInstanceAlive()) {
            activity.showDialog(460);
        } else {
            activity.checkExit();
        }
    }
}
