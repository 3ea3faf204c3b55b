/*
 * Hides the soft keyboard from the jump box whenever the jump dialog is dismissed, whether by a
 * button or after a cancel.
 */
package com.tormelin.bookread.pdf.view;

import android.content.DialogInterface;

import com.tormelin.util.AppUtil;

/**
 * Puts the keyboard away when the jump dialog closes.
 */
class JumpDismissListener implements DialogInterface.OnDismissListener {
    private final PdfViewActivity activity;

    JumpDismissListener(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Null until the jump box exists, so there is nothing to hide before then.
        if (activity.jumpEdit != null) {
            AppUtil.hideKeyboard(activity.jumpEdit);
        }
    }
}
