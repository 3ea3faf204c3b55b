/*
 * Panel-side callback. It closes its panel on register for the panel's own download, on finish for
 * any download, and on fail. It updates the progress views only for events whose type and id match
 * the panel's downloadData.
 */
package com.tormelin.download;

import android.os.RemoteException;

class PanelDownloadListener extends EmptyDownloadListener
{
	final BaseDownloadPanel panel;

	PanelDownloadListener(BaseDownloadPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void reset() throws RemoteException {
		
	}
	@Override
	public void updateBytes(int where, String id, long length, long totalLength) throws RemoteException
	{
		
	}
	@Override
	public void register(int where, String id) throws RemoteException {
		if ((this.panel.downloadData != null) && (this.panel.downloadData.getId() != null)
				&& (this.panel.downloadData.getType() == where) && (this.panel.downloadData.getId().equals(id)))
		{
			this.panel.finish();
		}
	}

	@Override
	public void updateProgress(int where, String id, int current) throws RemoteException {
		if ((this.panel.downloadData != null) && (this.panel.downloadData.getId() != null)
				&& (this.panel.downloadData.getType() == where) && (this.panel.downloadData.getId().equals(id)))
		{
			// current is on a 0–1000 scale: 457 sets the bar to 457 and shows "45.7%".
			this.panel.progressBar.setProgress(current);
			this.panel.progressText.setText(current / 10.0F + "%");
		}
	}

	@Override
	public void finish(int where, String id) throws RemoteException
	{
		// There is no type or id check here, so finish for any download closes the panel.
		this.panel.finish();
	}	
	
	@Override
	public void cancel(int where, String id) throws RemoteException{}
	@Override
	public void pause(int where, String id) throws RemoteException {}
	@Override
	public void updateSize(int where, String id, long size) throws RemoteException{}
	@Override
	public void fail(int where, String id) throws RemoteException
	{
		finish(where,id);
	}
}
