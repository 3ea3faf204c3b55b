/*
 * Handles a dialog click by sending code 5200 to the handler before dismissing the dialog.
 */
package com.tormelin.payment;

import android.content.DialogInterface;

class ErrorDialogListener implements DialogInterface.OnClickListener {
    final PaymentHandler owner;

    ErrorDialogListener(PaymentHandler handler) {
        this.owner = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.sendMessageCode(5200);
        dialog.dismiss();
    }
}
