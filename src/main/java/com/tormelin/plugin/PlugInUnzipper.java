/*
 * Unpacks a finished PDF plug-in download on its own thread. It posts show-waiting, extracts the
 * library from the zip, and on success replaces the old libraries and installs the new one; then
 * it posts hide-waiting and the install result. The result stays at code -90 when data is null or
 * the file is missing.
 */
package com.tormelin.plugin;

import android.util.Log;

import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadData;

import java.io.File;

class PlugInUnzipper extends Thread 
{
	final PlugInDetailActivity activity;
	final DownloadData data;
	
	PlugInUnzipper(PlugInDetailActivity activity, DownloadData data)
	{
		super();
		this.activity = activity;
		this.data = data;
	}
	
	public void run()
	{
		try 
		{
			// show waiting
			activity.handler.sendEmptyMessage(1100);
			ResultMessage result = new ResultMessage(-90);
			if (data != null) 
            {
				File downLoadFile = new File(data.getFilePath());
				if(downLoadFile.exists() && downLoadFile.isFile() == true)
				{
					ZipCompressFile zc = new ZipCompressFile(data.getFilePath());
					String dir = data.getFilePath().substring(0, data.getFilePath().lastIndexOf(File.separator)) + File.separator;
					String libName = System.mapLibraryName(activity.plugInData.getPackageName());
					Log.d("PlugInDetailActivity", "unZipInfo: " + dir + libName);
					// Matching libraries left in the download directory are removed before
					// extraction.
					PlugInManager.deleteDownloadFiles();
					result = ZipCompressFile.openZipEntry(data.getFilePath(), null, libName,false);
					if (result.getResultCode() == 0) {
						// Old libraries in LIB_DIR are deleted only after a successful extraction;
						// install(1) then copies the new one in.
						PlugInManager.deleteLibFiles();
						PlugInManager.install(1, (PlugInManager.InstallCallback) null);
					}
				}
            }

			// hide waiting, then report the install result
			activity.handler.sendEmptyMessage(1200);
			activity.handler.sendMessage(activity.handler.obtainMessage(1000, result));
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
