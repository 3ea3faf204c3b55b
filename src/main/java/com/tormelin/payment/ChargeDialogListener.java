/*
 * Handles a dialog click by sending code 5300 to the handler and then dismissing the dialog.
 */
package com.tormelin.payment;

import android.content.DialogInterface;

class ChargeDialogListener implements DialogInterface.OnClickListener {
    final PaymentHandler owner;

    ChargeDialogListener(PaymentHandler handler) {
        this.owner = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.sendMessageCode(5300);
        dialog.dismiss();
    }
}
