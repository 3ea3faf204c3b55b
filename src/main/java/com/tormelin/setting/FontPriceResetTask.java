/*
 * On the UI thread, turns every -5 price set by DownloadProgressCallback at 100% into -1 and
 * passes the list to updateFonts; a null list does nothing.
 */
package com.tormelin.setting;

class FontPriceResetTask implements Runnable
{

	final FontDownloadThread downloadThread;

	FontPriceResetTask(FontDownloadThread downloadThread) {
		this.downloadThread = downloadThread;
	}

	@Override
	public void run()
	{
		if (downloadThread.activity.fontList != null)
		{
			for (int i = 0; i < downloadThread.activity.fontList.size(); i++)
			{
				if (downloadThread.activity.fontList.get(i).price == -5)
				{
					downloadThread.activity.fontList.get(i).price = -1;
				}
			}
			downloadThread.activity.updateFonts(downloadThread.activity.fontList);
		}
	}

}
