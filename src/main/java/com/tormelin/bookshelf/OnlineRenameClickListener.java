/*
 * Rename button handler. Once the AppUtil.hasDelegateFlags check with 500 passes, it opens the
 * rename field when the current book exists and AppUtil.isNdlFile is false for it; otherwise it
 * shows a hint toast.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.view.View.OnClickListener;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.util.AppUtil;

class OnlineRenameClickListener implements OnClickListener {

	final BookShelfEditPanel owner;

	OnlineRenameClickListener(BookShelfEditPanel owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		if (!AppUtil.hasDelegateFlags(v.hashCode(), 500)) {
			return;
		}
		if ((owner.currentBook != null)
				&& !AppUtil.isNdlFile(owner.currentBook.toFile())) {
			owner.showRenameField();
		} else {
			ToastUtils.showResShort(R.string.hint_rename_bookonline);
		}
	}
}
