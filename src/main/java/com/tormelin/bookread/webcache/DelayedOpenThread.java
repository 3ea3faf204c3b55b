/*
 * Waits two seconds, then calls WebBookCache.downloadAndPackBook with the stored arguments; the
 * lock is held during the sleep too, so other code synchronized on WebBookCache.lock waits the
 * full delay.
 */
package com.tormelin.bookread.webcache;

import com.tormelin.changdulib.util.Logger;

final class DelayedOpenThread extends Thread 
{
	final boolean readOnly;
	final String path;
	final String name;
	final int type ;
	final String extra;
	final boolean force;
	
	DelayedOpenThread(boolean readOnly, String path, String name,
			int type, String extra, boolean force)
	{
		this.readOnly = readOnly;
		this.path = path;
		this.name = name;
		this.type = type;
		this.extra = extra;
		this.force = force;
	}
	
	public void run()
	{
		synchronized (WebBookCache.lock) 
		{
			try 
			{
				sleep(2000);
			}
			catch (InterruptedException e) 
			{
				// An interrupt only cuts the wait short; the download still runs.
				Logger.debugError(e);
			}
			
			WebBookCache.downloadAndPackBook(readOnly, path, name,
					type, extra, -1, 0, force, "");	
		}
	}
}
