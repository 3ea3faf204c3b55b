/*
 * Handles the two buttons of the exit dialog. Button 2 first starts a share of the current game
 * when the given view is enabled and selected. It then closes the dialog, opens the info page if
 * one was requested, and finishes the activity. Button 1 clears the info request and cancels the
 * dialog.
 */
package com.tormelin.zone.xwebview;

import android.view.View;

import com.tormelin.dialog.ViewDialog;

class ExitDialogButtonListener implements ViewDialog.Listener {

    final XBrowserActivity activity;
    final View view;
    final ViewDialog dialog;

    ExitDialogButtonListener(XBrowserActivity activity, View view, ViewDialog dialog) {
        this.activity = activity;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void doButton2(int buttonId) {
        if (view != null && view.isEnabled() && view.isSelected()) {
            activity.startShareTaskSimple(activity, activity.gameInfo.name, activity.gameInfo.icon, activity.gameInfo.id, activity.gameInfo.nd);
        }

        dialog.dismiss();

        activity.openInfoPageIfRequested();

        activity.finish();
    }

    @Override
    public void doButton1(int buttonId) {
        // 只有点击取消按钮才重置该标志
        activity.infoRequested = false;

        dialog.cancel();
    }
}
