/*
 * Dismisses the menu held by the given MenuBinder whenever the view it is attached to is clicked.
 */
package com.tormelin.bookshelf;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final BookShelfMenu.MenuBinder dialog;

	DismissClickListener(BookShelfMenu.MenuBinder dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.menu.dismiss();
	}
}
