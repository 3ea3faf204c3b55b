package com.tormelin.download;

import android.os.RemoteException;

/**
 * Shows the progress of the panel's own download and closes the panel when it ends or fails.
 */
class DownloadClientCallback extends EmptyDownloadListener {
	final NewDownloadPanel panel;

	DownloadClientCallback(NewDownloadPanel panel) {
		this.panel = panel;
	}

	private boolean isShown(int type, String id) {
		return panel.downloadData != null && panel.downloadData.getId() != null
				&& panel.downloadData.getType() == type && panel.downloadData.getId().equals(id);
	}

	@Override
	public void register(int type, String id) throws RemoteException {
		if (isShown(type, id)) {
			panel.finish();
		}
	}

	@Override
	public void updateProgress(int type, String id, int progress) throws RemoteException {
		if (isShown(type, id)) {
			panel.progressBar.setProgress(progress);
			panel.progressText.setText(progress / 10.0F + "%");
		}
	}

	@Override
	public void finish(int type, String id) throws RemoteException {
		panel.finish();
	}

	@Override
	public void fail(int type, String id) throws RemoteException {
		panel.finish();
	}
}
