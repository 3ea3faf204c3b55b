/*
 * Runs on the UI thread after a download is registered. It resets drag on every pager page that is
 * a BookShelfTableLayout. It then removes the first DownloadData with matching type and id and, in
 * the root folder, reloads and redraws the grid, refreshing the edit state when edit mode is on.
 */
package com.tormelin.bookshelf;

import com.tormelin.download.DownloadData;
import com.tormelin.payment.PaymentTask;

class RemoveDownloadTask extends PaymentTask {

	final DownloadCallback owner;
	final int downloadId;
	final String key;

	RemoveDownloadTask(DownloadCallback context, int typeID, String id)
	{
		this.owner = context;
		downloadId = typeID;
		key = id;
	}

	@Override
	public void run() {
		for (int i = 0; i < owner.activity.pagerAdapter.getPageCount(); i++) {
			if (owner.activity.pagerAdapter.getPageView(i) != null
					&& owner.activity.pagerAdapter.getPageView(i) instanceof BookShelfTableLayout) {
				((BookShelfTableLayout) owner.activity.pagerAdapter.getPageView(i))
						.resetDrag();
			}
		}
		if (owner.activity.hasActiveActivity()
				&& owner.activity.downloadingItems != null) {

			for (int i = 0, size = owner.activity.downloadingItems.size(); i < size; ++i) {
				DownloadData downloadItem = owner.activity.downloadingItems.get(i);

				if (downloadItem.getDownloadType() == downloadId
						&& downloadItem.getDataId().equals(key)) {
					// Breaking right after remove(i) keeps the cached size and indices valid; only
					// the first match is removed.
					owner.activity.downloadingItems.remove(i);

					if (owner.activity.isRootFolder) {
						owner.activity.reloadBooks();
						owner.activity.refreshGrid();

						if (owner.activity.isEditMode) {
							owner.activity.refreshEditState(false);
						}
					}
					break;
				}
			}
		}
	}
}
