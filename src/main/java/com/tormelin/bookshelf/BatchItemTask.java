/*
 * Runs a batch over the selected shelf items off the UI thread. onPreExecute shows a wait
 * indicator, updateItems handles each item in the background, and finishUpdate runs on the UI
 * thread to hide the wait, empty the shared items list and refresh the shelf. An item with an
 * active download has that download cancelled. Any other item has playback for its category
 * stopped and goes through BookShelfOps.saveItem, and a parent folder left empty outside the root
 * is posted to slideHandler.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;
import android.os.Message;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadData;
import com.tormelin.realvoice.VoiceSettings;
import com.tormelin.realvoice.receiver.RequestPlayStateReceiver;

import java.util.ArrayList;
import java.util.List;

class BatchItemTask extends AsyncTask {
	final BookShelfActivity activity;

		final List items;
		
		BatchItemTask(BookShelfActivity activity, List items){
			this.activity = activity;
			this.items = items;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return updateItems((Integer[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			finishUpdate((Boolean) result);
		}		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			activity.showWaiting(1);
		}

		protected Boolean updateItems(Integer... param) {
			for (int i = 0; i < items.size(); i++) {
				// An item is skipped when the shelf list is missing or shorter than the current
				// position, so positions in items are also bounded by the shelf size.
				if (activity.getBookshelfItems() == null || i >= activity.getBookshelfItems().size()) {
					continue;
				}
				DownloadData data = activity.findDownloadData(((BookshelfDb.BookItem) items.get(i)).fileName);
				if (data != null) {
					try {
						activity.downloadService.cancelDownload(data.getType(),
								data.getId());
					} catch (Exception e) {
						Logger.error(e);
					}
				}
				else {
					BookshelfDb.BookItem item = (BookshelfDb.BookItem) items.get(i);
					RequestPlayStateReceiver.sendStopRequest(activity, item.category);
					VoiceSettings.setWifiVoiceFlag(item.category, false);
					
					// The last saveItem argument is true when the delete checkbox flag is set;
					// otherwise it is whether the item's path is an Ndl file.
					if (activity.deleteResource) {
						BookShelfOps.saveItem(item, activity.favoriteStore, activity.dataSource, activity.deleteResource);
					} else {
						BookShelfOps.saveItem(item, activity.favoriteStore, activity.dataSource, BookShelfActivity.isNdlFile(item.path));
					}
					ArrayList<BookshelfDb.BookItem> list = BookshelfDb.listBooks(item.parentPath, false);
					// When the parent is not the root folder and now lists no books, the loaded
					// parent is sent to slideHandler as message 0.
					if (!BookShelfActivity.ROOT_FOLDER_TITLE.equals(item.parentPath) && (list == null || list.size() == 0)) {
						Message message = activity.slideHandler.obtainMessage(0, item.loadParent());
						activity.slideHandler.sendMessage(message);
					}
				}
			}
			return null;
		}

		protected void finishUpdate(Boolean result) {
			super.onPostExecute(result);
			activity.hideWaiting();
			items.clear();
			activity.refreshBookshelf(true);
			// If books remain, the blur is cleared, the layout state is reset and the deletion
			// selection is resynced; if none remain, edit mode is exited and the visible list is
			// refreshed.
			if (activity.getBookshelfItems().size() != 0) {
				activity.setBlurImage(false);
				activity.clearLayoutState();
				activity.syncDelItems();
			}
			else {
				activity.exitEditMode();
				activity.refreshVisibleList();
			}
		}
	}
