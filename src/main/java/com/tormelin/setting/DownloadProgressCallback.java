/*
 * Receives download events for the typeface screen, where only progress reports have an effect.
 * updateProgress finds the font row whose key matches the download id and shows or hides its bar
 * depending on SDK age. At completion it marks the font with price -5 in the activity's list, and
 * FontPriceResetTask later turns that -5 into -1. Other callbacks do nothing, and fail just calls
 * the empty finish.
 */
package com.tormelin.setting;

import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tormelin.R;
import com.tormelin.download.DownloadClient2;

/*
 * the update callback for download progress
 */
class DownloadProgressCallback implements DownloadClient2
{
	final TypefaceActivity activity;

	DownloadProgressCallback(TypefaceActivity activity) {
		this.activity = activity;
	}

	@Override
	public IBinder asBinder()
	{
		return null;
	}

	@Override
	public void remove(int taksKind, String id) throws RemoteException
	{
	}

	@Override
	public void cancel(int taskKind, String id) throws RemoteException
	{

	}

	@Override
	public void updateProgress(int taskKind, String id, int progress) throws RemoteException
	{
		// Kind 12 is the kind FontPurchaseCallback sets on font downloads; other kinds are
		// ignored.
		if (taskKind == 12)
		{

			if (activity.getFontAdapter() == null)
				return;
			int size = activity.getFontAdapter().getFontList().size();
			FontListAdapter adapter = activity.getFontAdapter();

			for (int i = 0; i < size; i++)
			{
				// Example: for fontName Kai, the id must equal the R.string.font text followed by
				// "_Kai".
				String key = activity.getString(R.string.font) + "_"
						+ adapter.getFontList().get(i).fontName;
				if (key.equals(id))
				{
					// The row view is looked up by the adapter's item id; a null view means no
					// such view is found, and nothing is updated.
					View itemView = activity.findViewById((int) adapter.getItemId(i));
					if (itemView != null)
					{
						// On old SDKs the bar stays hidden, but its value is still set.
						if (!activity.isOldSdk())
						{
							((ProgressBar) itemView.findViewById(R.id.download_bar))
									.setVisibility(View.VISIBLE);
							((ProgressBar) itemView.findViewById(R.id.download_bar))
									.setProgress(progress);
							((ImageView) itemView.findViewById(R.id.font_need_load))
									.setVisibility(View.GONE);
						}
						else
						{
							((ProgressBar) itemView.findViewById(R.id.download_bar))
									.setVisibility(View.GONE);
							((ProgressBar) itemView.findViewById(R.id.download_bar))
									.setProgress(progress);
							((ImageView) itemView.findViewById(R.id.font_need_load))
									.setVisibility(View.GONE);
						}
						if (progress >= 100)
						{
							((ImageView) itemView.findViewById(R.id.font_need_load))
									.setVisibility(View.GONE);
							// -5 flags a freshly downloaded font until FontPriceResetTask sets it
							// to -1.
							adapter.getFontList().get(i).price = -5;
							activity.fontList = adapter.getFontList();
						}
						if (!activity.isOldSdk())
							activity.refreshGrid();
					}
				}
			}
		}
	}

	@Override
	public void updateBytes(int taskKind, String id, long downloadedBytes, long totalBytes)
			throws RemoteException
	{

	}

	@Override
	public void updateSize(int taskKind, String id, long totalSize) throws RemoteException
	{

	}

	@Override
	public void finish(int taksKind, String id) throws RemoteException
	{

	}

	@Override
	public void fail(int taksKind, String id) throws RemoteException
	{
		finish(taksKind, id);
	}

	@Override
	public void pause(int taskKind, String id) throws RemoteException
	{

	}

	@Override
	public void reset() throws RemoteException
	{

	}

	@Override
	public void register(int kind, String id) throws RemoteException
	{

	}
}
