/*
 * Confirm-dialog listener where button 1 does nothing. Button 2 deletes the type-18 shelf task for
 * packageStr and starts the download again, but only when that task's state is not 0.
 */
package com.tormelin.zone;

import com.tormelin.storage.DatabaseManager;
import com.tormelin.dialog.ConfirmDialog;

class GameTaskDeleteCallback implements ConfirmDialog.Listener {

    final DownloadGameJsInterface gameInterface;

    GameTaskDeleteCallback(DownloadGameJsInterface jsInterface) {
        gameInterface = jsInterface;
    }

    @Override
    public void doButton1() {
    }

    @Override
    public void doButton2() {
        if (DatabaseManager.getShelfCache().find(18, gameInterface.packageStr).getState() != 0) {
            gameInterface.deleteTask(18, gameInterface.packageStr, "");
            gameInterface.startDownload();
        }
    }
}
