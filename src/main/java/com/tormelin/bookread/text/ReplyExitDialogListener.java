/*
 * Exit confirmation listener: button 1 does nothing. Button 2 dismisses the dialog, hides the
 * keyboard and asks closeHandler to close the activity.
 */
package com.tormelin.bookread.text;

import com.tormelin.util.AppUtil;
import com.tormelin.dialog.ConfirmDialog;

class ReplyExitDialogListener implements ConfirmDialog.Listener {

	final ReplyCommentActivity activity;
	final ConfirmDialog dialog;
	
	ReplyExitDialogListener(ReplyCommentActivity activity, ConfirmDialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void doButton1() {
		
	}

	@Override
	public void doButton2() {
		dialog.dismiss();
		AppUtil.hideKeyboard(activity.rootView);
		
		// what 2 is the code ReplyFinishHandler turns into finish().
		activity.closeHandler.sendEmptyMessageDelayed(2, 200);
	}

}
