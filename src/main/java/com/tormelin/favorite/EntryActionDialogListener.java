/*
 * Maps a choice in the per-note action dialog to an owner call for the bound note, after
 * dismissing the dialog.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

import com.tormelin.favorite.items.BookNote;

/**
 * 书摘操作对话框选项的处理
 */
class EntryActionDialogListener implements DialogInterface.OnClickListener {

	final BookNoteListFragment owner;
	final BookNote entry;

	EntryActionDialogListener(BookNoteListFragment owner, BookNote entry) {
		this.owner = owner;
		this.entry = entry;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The index is shifted by one: item 0 shows action dialog 0, and item 1 shows action
		// dialog 1.
		switch (which + 1) {
		case 0:
			owner.openNoteContent(entry);
			break;
		case 1:
			owner.showActionDialog(0, entry);
			break;
		case 2:
			owner.showActionDialog(1, entry);
			break;
		}
	}

}
