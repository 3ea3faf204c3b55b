/*
 * Button listener that dismisses the dialog and nothing else; it ignores both the button index and
 * the owner.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

/**
 * 关闭消息对话框，不进行其它任何操作
 */
class DismissDialogListener implements DialogInterface.OnClickListener {

	final BookNoteListFragment owner;

	DismissDialogListener(BookNoteListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
