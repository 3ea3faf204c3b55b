/*
 * Handles the confirm button of the delete confirmation dialog. It replaces any running check task
 * on the panel with a new one and starts it. The pressed keyword is passed only when the first
 * menu entry was chosen and the stored row index still lies inside the keyword list; otherwise the
 * task runs with no argument. It then dismisses the dialog.
 */
package com.tormelin.zone.thirdpart;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final DeleteOptionListener parent;
	final int index;

	DeleteConfirmListener(DeleteOptionListener parent, int index) {
		this.parent = parent;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// The panel is reached through the option listener and its long-click listener. The old
		// check task is detached and cancelled first, so the panel holds only one check task at a
		// time.
		if (parent.parent.owner.checkTask != null) {
			parent.parent.owner.checkTask.clearListener();
			parent.parent.owner.checkTask.cancel(true);
			parent.parent.owner.checkTask = null;
		}
		parent.parent.owner.showLoading();
		parent.parent.owner.checkTask = parent.parent.owner.taskFactory
				.createCheckTask(parent.parent.owner.taskCallback);
		// the first menu entry acts on the pressed word only, the others run without a word
		if (index == 0 && parent.index >= 0
				&& parent.index < parent.parent.owner.keywords.size()) {
			parent.parent.owner.checkTask.execute(parent.parent.owner.keywords
					.get(parent.index));
		} else {
			parent.parent.owner.checkTask.execute();
		}
		arg0.dismiss();
	}

}
