/*
 * Handles the two buttons of the delete-confirmation dialog for one row of the download list.
 * Button 1 (cancel) does nothing. Button 2 removes the row from the adapter and then, through the
 * bound download service or the file system, cancels the download or deletes the finished one. The
 * row is identified by the AdapterView and position captured when the dialog was opened.
 */
package com.tormelin.game;

import android.widget.AdapterView;

import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.download.DownloadData;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.file.FileUtils2;

import java.io.File;

class DeleteConfirmListener implements ConfirmDialog.Listener {
	final DeleteItemListener outer;
	final AdapterView adapterView;
	final int position;

	DeleteConfirmListener(DeleteItemListener outer, AdapterView adapterView, int position) {
		this.outer = outer;
		this.adapterView = adapterView;
		this.position = position;
	}

	@Override
	public void doButton1() {
	}

	@Override
	public void doButton2() {
		// The item is read again from the adapter at the saved position, so it must still be a
		// DownloadData there when the user confirms.
		if (adapterView.getAdapter().getItem(position) != null && adapterView.getAdapter().getItem(position) instanceof DownloadData) {
			DownloadData data = (DownloadData) adapterView.getAdapter().getItem(position);
			if (outer.activity.listAdapter != null) {
				outer.activity.listAdapter.getItems().remove(data);
				outer.activity.listAdapter.notifyDataSetChanged();
			}
			// The shelf-cache entry, not the adapter's copy, decides what to do, because it holds
			// the current status and file path.
			DownloadData tempData = DatabaseManager.getShelfCache().getDownload(data.getDownloadType(), data.getPackage());
			if (outer.activity.serviceBound && tempData != null) {
				try {
					// Status 2 is the state the list shows as install or open; only then are the
					// file and the cache row removed here, while any other status is handed to the
					// service as a cancel.
					if (tempData.getStatus() != 2) {
						outer.activity.downloadService.cancelDownload(tempData.getDownloadType(), tempData.getPackage());
					} else {
						File file = new File(tempData.getFilePath());
						if(file.exists()) {
							FileUtils2.deleteRecursive(file);
						}
						DatabaseManager.getShelfCache().deleteDownload(tempData.getDownloadType(), tempData.getPackage(), tempData.getFilePath());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs even when the service isn't bound, so the empty-state view matches the adapter
			// after the row is removed.
			outer.activity.refreshEmptyState();
		}
	}
}
