/*
 * Handles the jump dialog's two buttons: the first cancels, and the second turns the typed page
 * number into a clamped zero-based index and moves the reader, the progress bar and the page label
 * there.
 */
package com.tormelin.bookread.pdf.view;

import android.text.TextUtils;

import com.tormelin.dialog.ViewDialog;

/**
 * The jump dialog's buttons: cancel closes it, confirm opens the typed 1-based page.
 */
class JumpDialogListener implements ViewDialog.Listener {
    private final PdfViewActivity activity;
    private final ViewDialog dialog;

    JumpDialogListener(PdfViewActivity activity, ViewDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void doButton1(int id) {
        dialog.cancel();
    }

    @Override
    public void doButton2(int id) {
        String text = activity.jumpEdit == null ? null : activity.jumpEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(text) && activity.readerView != null) {
            // Turns the 1-based number into an index within 0..pageCount-1; with 120 pages, "999"
            // gives 119 and "0" gives 0.
            int index = Math.max(0, Math.min(Integer.parseInt(text) - 1, activity.getPageCount() - 1));
            activity.pageNavigator.recordPage(Integer.valueOf(index));
            activity.readerView.setDisplayedViewIndex(index);
            if (activity.progressBar != null) {
                activity.progressBar.setProgress(index);
            }
            activity.updatePageText(index);
        }
        // Dismissed in every case, even when the box is empty or there is no reader view.
        dialog.dismiss();
    }
}
