package com.tormelin.download;

import android.os.RemoteException;
import android.view.View;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;

/**
 * exit_button cancels the download shown in the new-download panel; download_button only closes
 * the panel and lets the download go on.
 */
class DownloadPanelClickListener implements View.OnClickListener {
	final NewDownloadPanel panel;

	DownloadPanelClickListener(NewDownloadPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit_button:
			try {
				if (panel.downloadBinder != null) {
					panel.downloadBinder.cancelDownload(panel.downloadData.getType(), panel.downloadData.getId());
				}
			} catch (RemoteException e) {
				Logger.e(e);
			}
			panel.finish();
			break;
		case R.id.download_button:
			panel.finish();
			break;
		default:
		}
	}
}
