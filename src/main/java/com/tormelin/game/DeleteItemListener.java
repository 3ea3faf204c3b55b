/*
 * Opens a confirmation dialog when a download row is long-pressed, and passes the row's position
 * to DeleteConfirmListener.
 */
package com.tormelin.game;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.R;
import com.tormelin.dialog.ConfirmDialog;

class DeleteItemListener implements AdapterView.OnItemLongClickListener {
	final DownloadGameActivity activity;

	DeleteItemListener(DownloadGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		ConfirmDialog dialog = new ConfirmDialog(activity,
				R.string.tip_title_humoral,
				R.string.download_delete_tip,
				R.string.cancel, R.string.common_btn_confirm);
		dialog.setListener(new DeleteConfirmListener(this, parent, position));
		dialog.show();

		// Returning true consumes the long press, so no normal click follows it.
		return true;
	}
}
