/*
 * Button handler for a dialog about one path. The first button only dismisses the dialog, and the
 * second passes the path to the owner's panel listener when one is set, without dismissing.
 */
package com.tormelin.bookshelf;

import com.tormelin.dialog.ViewDialog;

class DialogButtonListener implements ViewDialog.Listener {

	final BookShelfEditPanel owner;

	final String path;

	final ViewDialog dialog;

	DialogButtonListener(BookShelfEditPanel owner, String path, ViewDialog dialog) {
		this.owner = owner;
		this.path = path;
		this.dialog = dialog;
	}

	public void doButton1(int start) {
		// cancel
		this.dialog.dismiss();
	}

	public void doButton2(int start) {
		// confirm
		if (owner.panelListener != null) {
			owner.panelListener.onConfirm(path);
		}
	}
}
