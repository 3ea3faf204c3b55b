/*
 * Handles the dialog's update button. It always starts the install service with a notification,
 * also starts the attachment download while the option view is selected, and then dismisses the
 * dialog.
 */
package com.tormelin.task;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

class UpdateButtonListener implements View.OnClickListener {
    final UpdateChecker checker;

    final UpdateInfo info;

    final TextView wifiView;

    final Dialog dialog;

    UpdateButtonListener(UpdateChecker checker, UpdateInfo info, TextView wifiView, Dialog dialog) {
        this.checker = checker;
        this.info = info;
        this.wifiView = wifiView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        checker.startInstallService(info, true);
        // The view starts selected in showUpdateDialog, so the download runs unless the user
        // toggled it off; startDownloadService also skips an empty link.
        if (wifiView.isSelected() && info != null) {
            checker.startDownloadService(info, true);
        }
        dialog.dismiss();
    }
}
