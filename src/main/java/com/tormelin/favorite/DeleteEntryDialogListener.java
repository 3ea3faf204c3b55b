/*
 * Confirmation button listener bound to one note. A tap dismisses the dialog first, then asks the
 * owner fragment to delete that note, whichever button index was passed.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

import com.tormelin.favorite.items.BookNote;

/**
 * 删除书摘的处理
 */
class DeleteEntryDialogListener implements DialogInterface.OnClickListener {

	final BookNoteListFragment owner;
	final BookNote entry;

	DeleteEntryDialogListener(BookNoteListFragment owner, BookNote entry) {
		this.owner = owner;
		this.entry = entry;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.deleteNote(entry);
	}

}
