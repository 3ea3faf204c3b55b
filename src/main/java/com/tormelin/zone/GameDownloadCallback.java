/*
 * Handles the two buttons of a confirm dialog for a game download. Button 1 saves the interface's
 * download data to the shelf cache with status 1. Button 2 reports an existing task for
 * packageStr, or starts the download if there is none.
 */
package com.tormelin.zone;

import com.tormelin.download.DownloadData;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.dialog.ConfirmDialog;

class GameDownloadCallback implements ConfirmDialog.Listener {

    final DownloadGameJsInterface gameInterface;

    GameDownloadCallback(DownloadGameJsInterface jsInterface) {
        gameInterface = jsInterface;
    }

    @Override
    public void doButton1() {
        DownloadData downloadData = gameInterface.getDownloadData();
        // The lookup by type and id means a repeated press adds no duplicate entry.
        if (DatabaseManager.getShelfCache().find(downloadData.getType(), downloadData.getId()) == null) {
            downloadData.setStatus(1);
            DatabaseManager.getShelfCache().add(downloadData);
        }
    }

    @Override
    public void doButton2() {
        if (gameInterface.taskexists(gameInterface.packageStr))
            gameInterface.showTaskExists();
        else
            gameInterface.startDownload();
    }
}
