/*
 * Installs an already downloaded library off the main thread: copies it into PlugInManager.LIB_DIR
 * under libName, removes the source by rename-delete, then posts 3100 so the handler shows full
 * progress and refreshes.
 */
package com.tormelin.plugin;

import com.tormelin.util.file.FileUtils2;

import java.io.File;

class PlugInLibInstaller extends Thread 
{
	final PlugInDetailActivity activity;
	
	final File file;
	final String libName;
	
	PlugInLibInstaller(PlugInDetailActivity activity, File file, String libName)
	{
		super();
		this.activity = activity;
		this.file = file;
		this.libName = libName;
	}

	public void run()
	{
		FileUtils2.copy(file.getAbsolutePath(), PlugInManager.LIB_DIR+libName);
		FileUtils2.deleteByRename(new File(file.getAbsolutePath()));
		// progress done
		activity.handler.sendEmptyMessage(3100);
	}
}
