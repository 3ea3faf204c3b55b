/*
 * Handles a dialog click by dismissing the dialog first and then sending code 4900 to the handler.
 */
package com.tormelin.payment;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {
    final PaymentHandler owner;

    RetryDialogListener(PaymentHandler handler) {
        this.owner = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.sendMessageCode(4900);
    }
}
