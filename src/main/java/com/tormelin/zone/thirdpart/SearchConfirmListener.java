/*
 * On dialog confirmation, detaches and cancels any running check task, shows the loading state,
 * starts a new check task with no argument and closes the dialog.
 */
package com.tormelin.zone.thirdpart;

import android.content.DialogInterface;

class SearchConfirmListener implements DialogInterface.OnClickListener {
	final SearchPanel owner;

	SearchConfirmListener(SearchPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.checkTask != null) {
			owner.checkTask.clearListener();
			owner.checkTask.cancel(true);
			owner.checkTask = null;
		}
		owner.showLoading();
		owner.checkTask = owner.taskFactory.createCheckTask(owner.taskCallback);
		owner.checkTask.execute();
		dialog.dismiss();
	}
}
