/*
 * Routes a download dialog click the same way as DownloadDialogClickListener and differs only in
 * the service callback it creates. A non-null handler receives a message with what 3100 and the
 * download data as obj, and no screen is opened. Without a handler, a numeric file_extension of
 * 12, 14, 15, 16, 17 or 18 opens NewDownloadPanel from a TextViewerActivity. From any other host,
 * it binds DownloadManagerService and adds the data as a task through DownloadServiceCallback.
 * Every other value, non-numeric ones included, opens DownloadPanel with the data as a Parcelable
 * extra.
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

class DownloadDialogFallbackClickListener implements DialogInterface.OnClickListener
{
    final DownloadNdAction action;
    final NdActionHandler handler;
    final DownloadData downloadData;
    final NdAction.ActionUrl item;

    DownloadDialogFallbackClickListener(DownloadNdAction action,
            NdActionHandler handler, DownloadData downloadData, NdAction.ActionUrl actionUrl)
    {
        this.action = action;
        this.handler = handler;
        this.downloadData = downloadData;
        this.item = actionUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int v)
    {
        // The dialog is dismissed first, so it closes whichever branch runs, the handler path
        // included.
        dialog.dismiss();

        if (this.handler == null)
        {
            // Values that are not all digits skip parseInt here, so they cannot throw; they end in
            // the DownloadPanel branch.
            if (NumberParser.isDigits(item.getParam("file_extension")))
            {
                if ((Integer.parseInt(item.getParam("file_extension")) == 12)
                        || (Integer.parseInt(item.getParam("file_extension")) == 14)
                        || (Integer.parseInt(item.getParam("file_extension")) == 15)
                        || (Integer.parseInt(item.getParam("file_extension")) == 17)
                        || (Integer.parseInt(item.getParam("file_extension")) == 18)
                        || (Integer.parseInt(item.getParam("file_extension")) == 16))
                {
                    // Only a TextViewerActivity host opens NewDownloadPanel directly; any other
                    // host has the download queued in the background service.
                    if ((action.getActivity() != null)	&& (action.getActivity() instanceof TextViewerActivity))
                    {
                        Intent intent = new Intent(action.getActivity(), NewDownloadPanel.class);
                        intent.putExtra("download_data", (Parcelable) downloadData);
                        action.getActivity().startActivity(intent);
                    }
                    else
                    {
                        // The callback keeps a reference to this listener and reads its
                        // downloadData field once the service is bound.
                        DownloadServiceCallback startCallback = new DownloadServiceCallback(this);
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
            // The message carries only the code and the download data; the receiving
            // NdActionHandler decides what follows.
            Message msg = new Message();
            msg.what = 3100;
            msg.obj = downloadData;
            handler.sendMessage(msg);
        }
    }
}
