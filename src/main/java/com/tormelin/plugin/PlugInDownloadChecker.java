/*
 * Runs on its own thread and posts the progress of every recorded download whose type is 14 and
 * whose title is the plug-in label, an underscore and the plug-in name, as message 3000 with the
 * progress in arg1.
 */
package com.tormelin.plugin;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.ndb.cleanup.EzineDatabase;
import com.tormelin.download.DownloadData;

import java.util.ArrayList;

class PlugInDownloadChecker extends Thread
{
	final PlugInDetailActivity activity;
	PlugInDownloadChecker(PlugInDetailActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void run()
	{
		ArrayList<DownloadData> downloadList = EzineDatabase.getAllDownloads(ApplicationInit.appContext);
		for(int i=0; i<downloadList.size(); i++)
		{
			DownloadData dd = downloadList.get(i);
			String name = ApplicationInit.appContext.getString(R.string.label_plugin)+"_"+activity.plugInData.getName();
			if(dd.getType() == 14 && dd.getTitle().equals(name) == true)
			{
				// report download progress
				activity.handler.sendMessage(activity.handler.obtainMessage(3000, dd.getProgress(), 0));
			}
		}
	}
}
