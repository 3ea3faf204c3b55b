/*
 * Reacts to a choice in the long-press delete menu by closing that menu and opening a confirmation
 * dialog whose title comes from MENU_TITLES at the chosen position.
 */
package com.tormelin.zone.thirdpart;

import android.content.DialogInterface;

import com.tormelin.R;
import com.tormelin.common.widget.dialog.ChoiceDialog.ChoiceDialogBuilder;

class DeleteOptionListener implements DialogInterface.OnClickListener {
	final HistoryLongClickListener parent;
	final int index;

	DeleteOptionListener(HistoryLongClickListener parent, int index) {
		this.parent = parent;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialog, final int which) {
		dialog.dismiss();
		ChoiceDialogBuilder builder = new ChoiceDialogBuilder(
				parent.owner.container.getContext());
		// The confirm button receives both the chosen menu position and, through this listener,
		// the pressed row index. MENU_TITLES needs an entry for every menu position, or the lookup
		// throws.
		builder.setTitle(SearchPanel.MENU_TITLES[which])
				.setPositiveButton(R.string.common_btn_confirm,
						new DeleteConfirmListener(this, which)).setNegativeButton(R.string.cancel, new DeleteOptionCancelListener(this));
		builder.show();
	}

}
