/*
 * Handles a dialog click. It dismisses the dialog and sets the download state to downloading when
 * the activity at stack position 1 is a bookshop, or is an online magazine with a bookshop at
 * position 2. It then asks the handler for payment with true.
 */
package com.tormelin.payment;

import android.content.DialogInterface;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;
import com.tormelin.zone.DownloadState;

class BookshopDialogListener implements DialogInterface.OnClickListener {
    final PaymentHandler owner;

    BookshopDialogListener(PaymentHandler handler) {
        this.owner = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A null activity at either stack position only skips the downloading flag, not the
        // payment request below.
        BaseActivity topActivity = ActivityStack.getInstance().getActivityAt(1);
        if (topActivity != null && topActivity.getActivityType().equals(BaseActivity.ActivityType.bookshop)) {
            DownloadState.getInstance().setDownloading(true);
        } else if (topActivity != null && topActivity.getActivityType().equals(BaseActivity.ActivityType.magazine_online)) {
            BaseActivity secondActivity = ActivityStack.getInstance().getActivityAt(2);
            if (secondActivity != null && secondActivity.getActivityType().equals(BaseActivity.ActivityType.bookshop)) {
                DownloadState.getInstance().setDownloading(true);
            }
        }
        // The purchase goes on to its download on every click, whichever branch ran.
        owner.requestPayment(true);
    }
}
