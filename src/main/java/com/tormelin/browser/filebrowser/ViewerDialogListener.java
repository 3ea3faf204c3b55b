/*
 * Button listener for a dialog. Either button first closes the dialog. Button 2 then, only when
 * the activity is a TextViewerActivity, calls startTtsPlayback if the toggle view is selected and
 * startIflytekPlayback otherwise. Button 1 only closes the dialog, and with any other activity
 * neither button starts playback.
 */
package com.tormelin.browser.filebrowser;

import android.app.Activity;
import android.view.View;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.dialog.ViewDialog;

final class ViewerDialogListener implements ViewDialog.Listener {

    final ViewDialog mDialog;
    final View mToggleView;
    final Activity mActivity;

    ViewerDialogListener(ViewDialog dialog, View toggle, Activity activity) {
        this.mDialog = dialog;
        this.mToggleView = toggle;
        this.mActivity = activity;
    }

    public void doButton2(int which) {
        mDialog.dismiss();
        if (mToggleView.isSelected()) {
            if (mActivity instanceof TextViewerActivity) {
                ((TextViewerActivity) mActivity).startTtsPlayback();
            }
        } else {
            if (mActivity instanceof TextViewerActivity) {
                ((TextViewerActivity) mActivity).startIflytekPlayback();
            }
        }
    }

    public void doButton1(int which) {
        mDialog.dismiss();
    }
}
