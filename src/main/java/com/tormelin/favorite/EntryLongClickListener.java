/*
 * Long-press handler for the note list. It reads the BookNote stored as the row view's tag, asks
 * the owner for action dialog 4 on that note, and always returns true so the press is consumed.
 */
package com.tormelin.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.favorite.items.BookNote;

/**
 * 书摘的长按监听器
 */
class EntryLongClickListener implements AdapterView.OnItemLongClickListener {

	final BookNoteListFragment owner;

	EntryLongClickListener(BookNoteListFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Object tag = view.getTag();
		if (tag != null && tag instanceof BookNote) {
			BookNote note = (BookNote) tag;
			owner.showActionDialog(4, note);
		}
		return true;
	}

}
