/*
 * After a font download, checks off the main thread whether the file exists as a .ttf or .TTF and
 * is known to TypefaceManager, then shows a success or failure toast. On success it also posts
 * FontPriceResetTask to the UI thread, so downloaded fonts leave their -5 state.
 */
package com.tormelin.setting;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtils;
import com.tormelin.download.DownloadData;
import com.tormelin.setting.color.TypefaceManager;

import java.io.File;

/*
 * after download thread
 */
class FontDownloadThread extends Thread
{
	final TypefaceActivity activity;

	final DownloadData downloadData;

	FontDownloadThread(TypefaceActivity activity, DownloadData downloadData) {
		this.activity = activity;
		this.downloadData = downloadData;
	}

	@Override
	public void run()
	{
		try
		{
			boolean success = false;
			if (downloadData != null)
			{
				File f = new File(downloadData.getFilePath());
				if (f.exists() && (downloadData.getFilePath().endsWith(".ttf") || downloadData.getFilePath().endsWith(".TTF")))
					success = TypefaceManager.hasLocalFont(downloadData.getName());
			}
			// The failure text is the default, so a null downloadData or a non-font file also
			// reports failure.
			String message = ApplicationInit.appContext.getString(R.string.download_fail);
			if (success)
			{
				message = ApplicationInit.appContext.getString(R.string.hite_download_typeface,
						AppConstants.pendingFlag ? ApplicationInit.chineseConverter.toDisplayName(downloadData
								.getName()) : downloadData.getName());
				activity.runOnUiThread(new FontPriceResetTask(this));
			}
			ToastUtils.showShort(message);
		}
		catch (Exception ex)
		{
			Logger.error(ex);
		}
	}
}
