/*
 * Reacts to a click on a download dialog by passing the download on. With a handler present, it
 * posts a message with what 3100 and the download data as obj to that handler and does nothing
 * else. Without one, it chooses a screen or the download service from the item's file_extension
 * parameter. A numeric extension of 12, 14, 15, 16, 17 or 18 opens NewDownloadPanel when the
 * action's activity is a TextViewerActivity; otherwise DownloadPanelServiceCallback queues the
 * data in DownloadManagerService once the service binds. Any other value, including a non-numeric
 * one, opens DownloadPanel with the data as a Parcelable extra.
 */
package com.tormelin.zone.ndaction;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ServiceHelper;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.DownloadPanel;
import com.tormelin.download.NewDownloadPanel;
import com.tormelin.util.NumberParser;

class DownloadDialogClickListener implements android.content.DialogInterface.OnClickListener
{
	final DownloadNdAction action;
	final NdActionHandler handler;
	final DownloadData downloadData;
	final NdAction.ActionUrl item;

	DownloadDialogClickListener(DownloadNdAction action,
			NdActionHandler handler, DownloadData downloadData,
			NdAction.ActionUrl actionUrl)
	{
		this.action = action;
		this.handler = handler;
		this.downloadData = downloadData;
		this.item = actionUrl;
	}

	@Override
	public void onClick(DialogInterface dialog, int v)
	{
		dialog.dismiss();

		if (handler == null)
		{
			// The isDigits check keeps the parseInt calls below from seeing text, so a value that
			// fails it goes to the plain DownloadPanel branch.
			if (NumberParser.isDigits(item.getParam("file_extension")))
			{
				if ((Integer.parseInt(item.getParam("file_extension")) == 12)
						|| (Integer.parseInt(item.getParam("file_extension")) == 14)
						|| (Integer.parseInt(item.getParam("file_extension")) == 15)
						|| (Integer.parseInt(item.getParam("file_extension")) == 17)
						|| (Integer.parseInt(item.getParam("file_extension")) == 18)
						|| (Integer.parseInt(item.getParam("file_extension")) == 16))
				{
					if ((action.getActivity() != null)	&& (action.getActivity() instanceof TextViewerActivity))
					{
						Intent intent = new Intent(action.getActivity(), NewDownloadPanel.class);
						intent.putExtra("download_data", (Parcelable) downloadData);
						action.getActivity().startActivity(intent);
					}
					else
					{
						// The task is added only in the callback's onServiceBound, so nothing is
						// queued until the bind completes.
						DownloadPanelServiceCallback startCallback = new DownloadPanelServiceCallback(this);
						ServiceHelper.getInstance().bindService(action.getActivity().getApplicationContext(),
								DownloadManagerService.class, null, startCallback, 1, true);
					}
				}
				else
				{
					Intent intent = new Intent(action.getActivity(), DownloadPanel.class);
					intent.putExtra("download_data", (Parcelable) downloadData);
					action.getActivity().startActivity(intent);
				}
			}
			else
			{
				Intent intent = new Intent(action.getActivity(), DownloadPanel.class);
				intent.putExtra("download_data", (Parcelable) downloadData);
				action.getActivity().startActivity(intent);
			}
		}
		else
		{
			Message msg = new Message();
			msg.what = 3100;
			msg.obj = downloadData;
			handler.sendMessage(msg);
		}
	}
}
