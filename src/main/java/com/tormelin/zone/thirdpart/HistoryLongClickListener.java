/*
 * Opens a delete menu on a long press, but only in search mode 0. The pressed row's position, read
 * from the view tag, goes to DeleteOptionListener for the later confirmation step.
 */
package com.tormelin.zone.thirdpart;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.widget.dialog.ChoiceDialog.ChoiceDialogBuilder;

class HistoryLongClickListener implements View.OnLongClickListener {
	final SearchPanel owner;

	HistoryLongClickListener(SearchPanel owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View view) {
		boolean handled = false;
		final int flag = owner.searchMode;
		if (flag == 0) {
			// The tag must hold an Integer row position, since it is unboxed directly.
			final int index = (Integer) view.getTag();
			ChoiceDialogBuilder builder = new ChoiceDialogBuilder(
					owner.container.getContext());
			builder.setTitle(R.string.fileoperationtitle)
					.setItems(R.array.search_delete_nemu, -1,
							new DeleteOptionListener(this, index))
					.setNegativeButton(R.string.cancel,
							new DeleteDialogCancelListener(this));
			builder.show();
			handled = true;
		}
		// Returns false in any other mode, so the long press is not consumed there.
		return handled;
	}
}
