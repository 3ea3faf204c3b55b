/*
 * Service connection used by DownloadDialogFallbackClickListener: when the bind completes,
 * onServiceBound reads the listener's downloadData and adds it as a task on the bound service. A
 * RemoteException from that call is logged, and no retry is made.
 */
package com.tormelin.zone.ndaction;

import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadServiceConnection;

class DownloadServiceCallback extends DownloadServiceConnection
{
    final DownloadDialogFallbackClickListener dialogClick;

    DownloadServiceCallback(DownloadDialogFallbackClickListener dialogClick)
    {
        this.dialogClick = dialogClick;
    }

    @Override
    public void onServiceBound()
    {
        try
        {
            getService().addTask(dialogClick.downloadData);
        }
        catch (RemoteException e)
        {
            Logger.error(e);
        }
    }
}
