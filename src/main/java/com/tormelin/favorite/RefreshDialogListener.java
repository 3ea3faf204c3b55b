/*
 * Button listener for a note list fragment. The dialog is dismissed before the owner's call runs,
 * whichever button was pressed.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

/**
 * 关闭对话框后执行addChapterNote
 */
class RefreshDialogListener implements DialogInterface.OnClickListener {
	
	final BookNoteListFragment owner;
	
	RefreshDialogListener(BookNoteListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.addChapterNote();
	}
	
}
