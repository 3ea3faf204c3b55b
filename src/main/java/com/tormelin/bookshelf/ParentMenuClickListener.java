/*
 * On click, switches the parent activity to its shelf tab when the parent exists and is a Changdu;
 * otherwise the click does nothing.
 */
package com.tormelin.bookshelf;

import android.app.Activity;
import android.view.View;

import com.tormelin.home.Changdu;

class ParentMenuClickListener implements View.OnClickListener {
	final BookShelfActivity activity;

	ParentMenuClickListener(BookShelfActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Activity parent = activity.getParent();
		if (parent != null && parent instanceof Changdu) {
			((Changdu)parent).selectShelfTab();
		}
	}
}
