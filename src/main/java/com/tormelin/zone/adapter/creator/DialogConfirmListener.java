/*
 * Reacts to the buttons of the confirm dialog that BuyResultCallback opens after a failed buy: the
 * first button does nothing and the second starts login.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;

import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.zone.ndaction.NdActionRouter;

class DialogConfirmListener implements  ConfirmDialog.Listener
{
    final   BuyResultCallback parentCallback;
    final ConfirmDialog  dialog;
    DialogConfirmListener(BuyResultCallback parentCallback ,  ConfirmDialog dialog)
    {
        this.parentCallback= parentCallback;
        this.dialog = dialog;
    }

    @Override
    public void doButton1() {

    }

    @Override
    public void doButton2() {
        // Login and dismissal happen only for an Activity context; otherwise the dialog stays
        // open.
        if(parentCallback.view.getContext() instanceof  Activity)
        {
            NdActionRouter.create((Activity)parentCallback.view.getContext()).startLogin();
            dialog.dismiss();
        }
    }
}
