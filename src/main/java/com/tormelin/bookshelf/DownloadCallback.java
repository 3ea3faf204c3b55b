/*
 * Receives download-service callbacks and mirrors them onto the activity's downloadingItems and
 * grid cells. updateProgress caches progress in pendingDownloadProgress and, in the root folder,
 * writes it into the matching DownloadData and cell. finish, cancel, pause and fail all go through
 * updateState with states 1, 0, 3 and 5. register drops cached progress and posts a
 * RemoveDownloadTask to the UI thread. reset and register lock on activity.pagerAdapter;
 * updateProgress and updateState take no lock.
 */
package com.tormelin.bookshelf;

import android.os.IBinder;
import android.os.RemoteException;

import com.tormelin.download.DownloadClient2;
import com.tormelin.download.DownloadData;

class DownloadCallback implements DownloadClient2 {

	final BookShelfActivity activity;

	DownloadCallback(BookShelfActivity context)
	{
		this.activity = context;
	}

	public IBinder asBinder() {
		return null;
	}

	public void updateBytes(int typeId, String targetId, long curLen,
			long totalLen) throws RemoteException {
	}

	public void reset() throws RemoteException {
		// isRootFolder is checked again inside the lock, because it may change between the
		// unlocked check and acquiring pagerAdapter.
		if (activity.isRootFolder) {
			synchronized (activity.pagerAdapter) {
				if (activity.isEnable() && activity.isRootFolder) {
					activity.reloadBooks();
					activity.refreshGrid();
				}
			}
		}
	}

	public void register(final int typeId, final String targetId)
			throws RemoteException {
		synchronized (activity.pagerAdapter) {
			if (activity.pendingDownloadProgress != null
					&& !activity.pendingDownloadProgress.isEmpty()
					&& activity.pendingDownloadProgress.containsKey(targetId)) {
				activity.pendingDownloadProgress.remove(targetId);
			}
			// RemoveDownloadTask does its list and view work on the UI thread; runOnUiThread runs
			// it at once if already there.
			activity.runOnUiThread(new RemoveDownloadTask(this, typeId,
					targetId));
		}
	}

	public void updateProgress(int typeId, String targetId, int progress)
			throws RemoteException {
		if (activity.pendingDownloadProgress != null)
			activity.pendingDownloadProgress.put(targetId, (int) (progress / 10f));

		if (activity.isRootFolder && activity.hasActiveActivity()
				&& activity.downloadingItems != null){
			
			// state stays 0 when no DownloadData matches, and that 0 is what reaches the cell.
			int val = (int) (progress / 10f), state = 0;

			for (int i = 0, size = activity.downloadingItems.size(); i < size; i++) {
				if (activity.downloadingItems.get(i).getDownloadType() == typeId &&
						activity.downloadingItems.get(i).getDataId().equals(targetId)) {
					DownloadData uiItem = activity.downloadingItems.get(i);
					uiItem.setProgress(val);
					state = uiItem.getState();
					break;
				}
			}
			
			// The cell is looked up by id alone and updated even when no list entry matched.
			int offset = activity.findItemPosition(targetId);
			if (offset != -1){
				activity.updateDownloadItem(offset, state, val);
			}
		}
	}

	public void updateSize(int typeId, String targetId, long totalLen)
			throws RemoteException {
	}

	public void finish(int typeId, String targetId) throws RemoteException {
		updateState(typeId, targetId, 1);
	}

	public void cancel(int typeId, String targetId) throws RemoteException {
		updateState(typeId, targetId, 0);
	}

	public void pause(int typeId, String targetId) throws RemoteException {
		updateState(typeId, targetId, 3);
	}

	public void fail(int typeId, String targetId) throws RemoteException {
		updateState(typeId, targetId, 5);
	}

	public void remove(int typeId, String targetId) throws RemoteException {
	}

	public void updateState(int typeId, String targetId, int state) {
		if (activity.hasActiveActivity()
				&& activity.downloadingItems != null){
			// There is no break, so every entry with this type and id receives the new state.
			for (int i = 0, size = activity.downloadingItems.size(); i < size; ++i) {
				DownloadData downloadItem = activity.downloadingItems.get(i);

				if (downloadItem.getDownloadType() == typeId
						&& downloadItem.getDataId().equals(targetId)) {
					downloadItem.setState(state);
					
					int offset = activity.findItemPosition(targetId);
					
					if (activity.isRootFolder && offset != -1){
						// Reuses the stored progress so the cell keeps its last percentage while
						// the state changes.
						int val = downloadItem.getProgress();
						activity.updateDownloadItem(offset, state, val);
					}
				}
			}
		}
	}
	
}
