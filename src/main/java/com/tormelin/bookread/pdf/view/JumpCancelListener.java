/*
 * Hides the soft keyboard from the jump box when the jump dialog is cancelled, for example by the
 * back key.
 */
package com.tormelin.bookread.pdf.view;

import android.content.DialogInterface;

import com.tormelin.util.AppUtil;

/**
 * Puts the keyboard away when the jump dialog is cancelled.
 */
class JumpCancelListener implements DialogInterface.OnCancelListener {
    private final PdfViewActivity activity;

    JumpCancelListener(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // jumpEdit is null until the activity has built the jump box, so there is nothing to hide
        // before then.
        if (activity.jumpEdit != null) {
            AppUtil.hideKeyboard(activity.jumpEdit);
        }
    }
}
