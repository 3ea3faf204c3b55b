/*
 * Downloads one image on a background thread into filePath, through a temporary file named with a
 * millisecond suffix, with one retry. deleteFile is called on the target first, and only a result
 * code of 0 leads to renameFile onto filePath. A failed attempt's temp file is deleted.
 */
package com.tormelin.home;

import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;

class PandaDownloadThread extends Thread
{
    final String filePath;

    final String url;

    final AdvManager manager;

    PandaDownloadThread(AdvManager manager, String filePath, String url)
    {
        this.manager = manager;
        this.filePath = filePath;
        this.url = url;
    }

    @Override
    public void run()
    {
        super.run();

        manager.deleteFile(filePath);

        String tempFilePath = filePath + "." + String.valueOf(System.currentTimeMillis());

        boolean downOk = false;

        downOk = DownloadManager.newTask(DownloadHelper.HttpMethod.get).execute(url, tempFilePath, false, -1).getResultCode() == 0;
        if (!downOk)
        { // retry
            // The retry reuses the same temp path after deleting whatever the first attempt left
            // there.
            manager.deleteFile(tempFilePath);
            downOk = DownloadManager.newTask(DownloadHelper.HttpMethod.get).execute(url, tempFilePath, false, -1).getResultCode() == 0;
            if (!downOk)
            {
                manager.deleteFile(tempFilePath);
            }
            else
            {
                manager.renameFile(tempFilePath, filePath);
            }
        }
        else
        {
            manager.renameFile(tempFilePath, filePath);
        }
    }
}
