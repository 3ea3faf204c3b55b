package com.tormelin.download;

import android.os.RemoteException;
import android.view.View;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;

/**
 * exit_button cancels the download through the binder, which must already be bound.
 * download_button only closes the panel.
 */
class PanelClickListener implements View.OnClickListener
{
	final DownloadPanel panel;

	PanelClickListener(DownloadPanel panel)
	{
		this.panel = panel;
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.exit_button:
			try {
				panel.downloadBinder.cancelDownload(panel.downloadData.getType(), panel.downloadData.getId() );
			} catch (RemoteException e) {
				Logger.e(e);
			}
			break;
		case R.id.download_button:
			panel.finish();
			break;
		default:
		}
	}
}
