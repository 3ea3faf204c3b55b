/*
 * When the dialog is cancelled, turns off both the shared ReadSettings autoRollMode and the
 * activity's autoRolling flag, so neither stays set after the choice is abandoned.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.setting.ReadSettings;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final TextViewerActivity activity;

    DialogCancelListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ReadSettings.getInstance().autoRollMode = false;
        activity.autoRolling = false;
    }
}
