/*
 * Decides on a background thread whether the activity can show a plug-in. Type 2, a missing type
 * (-1), and any type while DownloadManager.canDownload is false all post the error message 2100;
 * any other type posts 2000 to show the info.
 */
package com.tormelin.plugin;

import com.tormelin.AppConstants;
import com.tormelin.R;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.NdPlugInData;

class PlugInInfoLoader extends Thread
{
	final PlugInDetailActivity activity;
	PlugInInfoLoader(PlugInDetailActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void run()
	{
		int type = activity.intent.getIntExtra(PlugInDetailActivity.EXTRA_TYPE, -1);
		
		switch (type)
		{
		case 2:
		case -1:
			// show error
			activity.handler.sendEmptyMessage(2100);
			break;
		default:
			if (!DownloadManager.canDownload())
			{
				// show error
				activity.handler.sendEmptyMessage(2100);
				return;
			}
			// When no data was supplied, the PDF plug-in's details are filled in as the default.
			if(activity.plugInData == null)
			{
				activity.plugInData = new NdPlugInData.PlugInData();
				activity.plugInData.setType(1);
				activity.plugInData.setPackageName(NdPlugInData.PlugInInfo.PLUGIN_PDF);
				activity.plugInData.setName(activity.getString(R.string.pdf_plugin_title));
				activity.plugInData.setSize("3.19M");
				activity.plugInData.setDownloadUrl(AppConstants.pdfParserUrl);
				activity.plugInData.setRemark(activity.getString(R.string.down_pdf_plugin_info));
			}
			
			// show plug-in info
			activity.handler.sendEmptyMessage(2000);
			break;
		}
	}
}
