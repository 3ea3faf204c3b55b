/*
 * Handles buy alert buttons for one chapter: button 1 dismisses, button 2 dismisses and hands the
 * item and flag to the controller, and button 3 only resets the controller.
 */
package com.tormelin.realvoice;

import android.app.Dialog;

class BuyDialogCallback implements VoiceDialogs.DialogCallback {

	final VoiceBookCategoryActivity activity;
	final VoiceItem item;
	final boolean flag;

	BuyDialogCallback(VoiceBookCategoryActivity _activity, VoiceItem _item, boolean _flag) {
		activity = _activity;
		item = _item;
		flag = _flag;
	}

	@Override
	public void onButton1(Dialog dialog) {
		dialog.dismiss();
	}

	@Override
	public void onButton2(Dialog dialog) {
		dialog.dismiss();
		activity.controller.playOrConfirm(item, flag);
	}

	@Override
	public void onButton3(Dialog dialog) {
		activity.controller.reset();
	}
}
