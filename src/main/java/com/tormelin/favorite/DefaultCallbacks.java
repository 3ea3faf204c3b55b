/*
 * File-open callback whose onOpening and onOpened hooks are empty; the stored owner fragment is
 * not used.
 */
package com.tormelin.favorite;

import com.tormelin.util.FileOpener;

/**
 * 不做任何处理的默认回调
 */
class DefaultCallbacks extends FileOpener.OpenCallback {
	final BookNoteListFragment owner;

	DefaultCallbacks(BookNoteListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onOpening() {

	}

	@Override
	public void onOpened() {

	}
}
