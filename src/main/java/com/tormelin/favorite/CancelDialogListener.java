/*
 * Dialog button listener that only dismisses the dialog; onClick does not use the stored owner
 * fragment.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

/**
 * 取消的处理，直接关闭即可
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
	
	final BookNoteListFragment owner;
	
	CancelDialogListener(BookNoteListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
