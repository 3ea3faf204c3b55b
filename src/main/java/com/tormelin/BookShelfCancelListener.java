/*
 * Dialog button handler that always dismisses the dialog and, when the owning activity is the
 * bookshelf, asks that activity to refresh its contents.
 */
package com.tormelin;

import android.content.DialogInterface;

import com.tormelin.bookshelf.BookShelfActivity;

class BookShelfCancelListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	BookShelfCancelListener(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		BaseActivity theActivity = activity;
		// The instanceof test already rejects null; for any other activity type the click only
		// closes the dialog.
		if (theActivity != null && theActivity instanceof BookShelfActivity) {
			// 要求刷新书架
			((BookShelfActivity) theActivity).requestRefresh();
		}
	}
}
