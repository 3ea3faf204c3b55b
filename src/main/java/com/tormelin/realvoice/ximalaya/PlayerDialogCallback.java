/*
 * Closes the player from a confirm dialog: the first button saves and finishes, and the second
 * first opens the current album and then saves and finishes.
 */
package com.tormelin.realvoice.ximalaya;

import com.tormelin.dialog.ConfirmDialog;

class PlayerDialogCallback implements ConfirmDialog.Listener {
    final XimalayaPlayerActivity activity;

    PlayerDialogCallback(XimalayaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doButton1() {
        activity.finishAndSave();
    }

    @Override
    public void doButton2() {
        activity.launchForCurrentAlbum();
        activity.finishAndSave();
    }
}
