/*
 * Moves the edit panel straight to the shelf's root folder, given by
 * BookShelfActivity.ROOT_FOLDER_TITLE.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.view.View.OnClickListener;

class RootFolderClickListener implements OnClickListener {

	final BookShelfEditPanel owner;

	RootFolderClickListener(BookShelfEditPanel owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		String title = BookShelfActivity.ROOT_FOLDER_TITLE;
		BookShelfEditPanel.navigateToFolder(owner, title);
	}
}
