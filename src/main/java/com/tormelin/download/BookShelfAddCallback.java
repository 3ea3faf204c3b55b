/*
 * When the download service binds, hands the prompt's download data to the service, shows the
 * bookshelf tip and, if the prompt's activity is the bookshelf screen, calls its onResumeLoad to
 * reload it. A RemoteException skips the tip and reload and is only logged.
 */
package com.tormelin.download;

import android.os.RemoteException;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtils;

class BookShelfAddCallback extends DownloadServiceConnection
{
	final DownloadPromptListener parent;
	
	BookShelfAddCallback(DownloadPromptListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onServiceBound()
	{
		try
		{
			getService().addDownload(parent.data);
			
			ToastUtils.showResShort(R.string.download_in_bookshelf_tip);
			
			if (parent.activity instanceof BookShelfActivity)
			{
				((BookShelfActivity) parent.activity).onResumeLoad();
			}	
		}
		catch (RemoteException e)
		{
			Logger.error(e);
		}
	}
	
}
