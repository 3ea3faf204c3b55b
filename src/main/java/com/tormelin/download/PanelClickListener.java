package com.tormelin.download;

import android.os.RemoteException;
import android.view.View;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;

/**
 * exit_button (NewDownloadPanel's cancel button, btn_right) cancels the download through the
 * binder, which must already be bound. download_button (its ok button, btn_left) only closes the
 * panel.
 */
class PanelClickListener implements View.OnClickListener
{
	final BaseDownloadPanel panel;

	PanelClickListener(BaseDownloadPanel panel)
	{
		this.panel = panel;
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.exit_button:
		case R.id.btn_right:
			try {
				if (panel.downloadBinder != null) {
					panel.downloadBinder.cancelDownload(panel.downloadData.getType(), panel.downloadData.getId() );
				}
			} catch (RemoteException e) {
				Logger.error(e);
			}
			break;
		case R.id.download_button:
		case R.id.btn_left:
			panel.finish();
			break;
		default:
		}
	}
}
