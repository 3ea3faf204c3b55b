/*
 * Handles the two buttons of a confirm dialog in NewComicActivity. The first closes the activity.
 * The second calls the presenter's onScrollStart, shows an added-to-shelf toast, then closes it.
 */
package com.tormelin.comic;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.mvp.reader.ReaderContract;
import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.util.ResourceUtil2;

class DialogButtonListener implements ConfirmDialog.Listener {
	final NewComicActivity activity;

	DialogButtonListener(NewComicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void doButton1() {
		activity.finish();
	}

	@Override
	public void doButton2() {
		ReaderContract.ReaderPresenter presenter = activity.getPresenter();
		presenter.onScrollStart();
		ToastUtils.showShort(ResourceUtil2.getString(R.string.already_add_shelf));
		activity.finish();
	}
}
