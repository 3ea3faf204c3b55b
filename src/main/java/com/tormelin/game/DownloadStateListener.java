/*
 * Receives download events from the service and writes them directly into the visible row of the
 * matching package in DownloadGameActivity. Each handler finds the row with findPositionByPackage,
 * converts the position to a child index with getFirstVisiblePosition, and acts only when that
 * child exists and is tagged with a ViewHolder2. Rows that are off screen are skipped, and getView
 * redraws them later from the stored data.
 */
package com.tormelin.game;

import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;

import com.tormelin.R;

class DownloadStateListener implements DownloadGameActivity.DownloadStateCallback {
	final DownloadGameActivity activity;

	DownloadStateListener(DownloadGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadComplete(String packageName) {
		// Switches the row to the full state: updateProgress(1000) shows the install text and a
		// full bar.
		int position = activity.findPositionByPackage(packageName);
		if (position != -1) {
			View child = activity.listView.getChildAt(position - activity.listView.getFirstVisiblePosition());
			if(child != null && child.getTag() instanceof DownloadGameActivity.GameListAdapter.ViewHolder2) {
				DownloadGameActivity.GameListAdapter.ViewHolder2 holder2 = (DownloadGameActivity.GameListAdapter.ViewHolder2)child.getTag();
				holder2.updateProgress(1000);
			}
		}
	}

	@Override
	public IBinder asBinder() {
		return null;
	}

	/**
	 * Pause, register, remove and reset events don't change the list.
	 */
	@Override
	public void pause(int type, String id) throws RemoteException {

	}

	@Override
	public void register(int type, String id) throws RemoteException {

	}

	@Override
	public void remove(int type, String id) throws RemoteException {

	}

	@Override
	public void reset() throws RemoteException {

	}

	@Override
	public void updateProgress(int type, String id, int progress) throws RemoteException {
		// The service's id is compared with package names, and progress arrives in tenths of a
		// percent.
		int position = activity.findPositionByPackage(id);
		if (position != -1) {
			View child = activity.listView.getChildAt(position - activity.listView.getFirstVisiblePosition());
			if(child != null && child.getTag() instanceof DownloadGameActivity.GameListAdapter.ViewHolder2) {
				DownloadGameActivity.GameListAdapter.ViewHolder2 holder2 = (DownloadGameActivity.GameListAdapter.ViewHolder2)child.getTag();
				holder2.updateProgress(progress);
				// Stores progress as a percent, 725 becomes 72, which is the unit bindData
				// expects. It runs only when the row is on screen, and it relies on adapter
				// positions matching the item list indexes.
				activity.listAdapter.getItems().get(position).setProgress(progress/10);
			}
		}
	}

	@Override
	public void updateBytes(int type, String id, long downloaded, long total) throws RemoteException {

	}

	@Override
	public void updateSize(int type, String id, long total) throws RemoteException {

	}

	@Override
	public void finish(int type, String id) throws RemoteException {
		// A finish event shows the continue text, so the next click in ItemClickListener goes down
		// the resume branch.
		int position = activity.findPositionByPackage(id);
		if (position != -1) {
			View child = activity.listView.getChildAt(position - activity.listView.getFirstVisiblePosition());
			if(child != null && child.getTag() instanceof DownloadGameActivity.GameListAdapter.ViewHolder2) {
				DownloadGameActivity.GameListAdapter.ViewHolder2 holder2 = (DownloadGameActivity.GameListAdapter.ViewHolder2)child.getTag();
				holder2.progressView.setText(R.string.continue_game);
			}
		}
	}

	@Override
	public void fail(int type, String id) throws RemoteException {
		// A failure is shown the same way as a finish, which lets the user restart the download
		// from the row.
		int position = activity.findPositionByPackage(id);
		if (position != -1) {
			View child = activity.listView.getChildAt(position - activity.listView.getFirstVisiblePosition());
			if(child != null && child.getTag() instanceof DownloadGameActivity.GameListAdapter.ViewHolder2) {
				DownloadGameActivity.GameListAdapter.ViewHolder2 holder2 = (DownloadGameActivity.GameListAdapter.ViewHolder2)child.getTag();
				holder2.progressView.setText(R.string.continue_game);
			}
		}
	}

	@Override
	public void cancel(int type, String id) throws RemoteException {

	}
}
