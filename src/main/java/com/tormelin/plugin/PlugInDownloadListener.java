/*
 * Receives download-service callbacks for the activity and updates its progress views directly;
 * only progress, cancel, finish and fail have any effect, and the rest are empty.
 * PlugInServiceConnection registers it with the service once binding completes.
 */
package com.tormelin.plugin;

import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.download.DownloadClient2;

class PlugInDownloadListener implements DownloadClient2 
{
	final PlugInDetailActivity activity;
	
	PlugInDownloadListener(PlugInDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public IBinder asBinder() 
	{
		return null;
	}

	@Override
	public void pause(int type, String name) throws RemoteException 
	{
		
	}

	@Override
	public void cancel(int type, String name) throws RemoteException 
	{
		((TextView)activity.findViewById(R.id.tv_installing)).setText(R.string.plugin_installing);
	}

	@Override
	public void updateProgress(int type, String name, int progress)throws RemoteException 
	{
		// Only this plug-in's download counts: type 14 and a name built from the plug-in label, an
		// underscore and the plug-in name. Updates are dropped until plugInData is loaded. The
		// reported value is divided by 10, so 550 becomes bar position 55.
		if( activity.plugInData != null && 
			type == 14 &&
			name.equals(activity.getString(R.string.label_plugin)+"_"+activity.plugInData.getName()) == true)
		{
			activity.findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.btn_install).setVisibility(View.GONE);
			((ProgressBar)activity.findViewById(R.id.pgb_installing)).setProgress((int)(progress/10f));
		}
	}

	@Override
	public void updateBytes(int type, String name, long bytes_so_far,long bytes_total) throws RemoteException 
	{
		
	}

	@Override
	public void updateSize(int type, String title, long size) throws RemoteException {
		
	}

	@Override
	public void finish(int type, String name) throws RemoteException 
	{
		((TextView)activity.findViewById(R.id.tv_installing)).setText(R.string.plugin_pause);
	}

	@Override
	public void fail(int type, String name) throws RemoteException
	{
		// Failure is handled exactly like finish and sets the same status text.
		finish(type, name);
	}

	@Override
	public void remove(int type, String name) throws RemoteException 
	{
		
	}

	@Override
	public void reset() throws RemoteException
	{
		
	}

	@Override
	public void register(int type, String name) throws RemoteException {
		
	}

}
