/*
 * Reacts to the two buttons of the dialog built by RechargePopup.showErrorDialog. The second
 * button closes the flow through closeAndCallback and then starts login; the first only dismisses
 * the confirmation dialog. showErrorDialog passes the same TwoButtonDialog as both dialog and
 * confirmDialog.
 */
package com.tormelin.zone.batchbuy;

import android.app.Activity;
import android.app.Dialog;

import com.tormelin.dialog.TwoButtonDialog;
import com.tormelin.zone.ndaction.NdActionRouter;

class ConfirmDialogListener implements TwoButtonDialog.Listener {

	final RechargePopup owner;
	final Activity activity;
	final Dialog dialog;
	final RechargePopup.RechargeCallback callback;
	final TwoButtonDialog confirmDialog;
	ConfirmDialogListener(RechargePopup owner, Activity activity, Dialog dialog, RechargePopup.RechargeCallback callback, TwoButtonDialog confirmDialog) {
		this.owner = owner;
		this.activity = activity;
		this.dialog = dialog;
		this.callback = callback;
		this.confirmDialog = confirmDialog;
	}

	@Override
	public void onButton2() {
		// closeAndCallback runs first, so the dialog is gone, waiting is hidden and onConfirm has
		// fired before login starts.
		owner.closeAndCallback(activity, dialog, callback);
		NdActionRouter.create(activity).startLogin();
	}

	@Override
	public void onButton1() {
		confirmDialog.dismiss();
	}
}
