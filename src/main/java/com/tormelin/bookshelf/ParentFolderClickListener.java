/*
 * Moves the edit panel one folder up by cutting the current folder path at its last slash, so
 * "/a/b" becomes "/a".
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.view.View.OnClickListener;

class ParentFolderClickListener implements OnClickListener {

	final BookShelfEditPanel owner;

	ParentFolderClickListener(BookShelfEditPanel owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		String title = owner.activity.getCurrentFolder();
		title = title.substring(0, title.lastIndexOf("/"));
		BookShelfEditPanel.navigateToFolder(owner, title);

	}
}
