/*
 * Drives page jumps from the seek bar: the label follows the thumb, the starting page is recorded
 * in the navigator when a drag begins, and on release the reader moves to the chosen page, or the
 * recorded entry is taken back if the page did not change.
 */
package com.tormelin.bookread.pdf.view;

import android.widget.SeekBar;

class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {
    final PdfViewActivity activity;
    private boolean tracking;

    ProgressChangeListener(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.activity.updatePageText(progress);
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Records the pre-drag page only when history is empty or the cursor is behind the end;
        // recordPage moves the cursor to the end first. tracking remembers that an entry was
        // added.
        if (this.activity.pageNavigator.isEmpty() || this.activity.pageNavigator.canGoForward()) {
            this.activity.pageNavigator.recordPage(Integer.valueOf(seekBar.getProgress()));
            this.activity.updateButtons();
            this.tracking = true;
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
        int page = seekBar.getProgress();
        // Example: from an empty history, dragging from page 4 to 10 records 4 at the start and
        // pushes 10 here, leaving [4, 10] with the cursor on 10.
        if (this.activity.readerView != null && this.activity.readerView.getDisplayedViewIndex() != page) {
            this.activity.secOffset = seekBar.getProgress();
            this.activity.readerView.setDisplayedViewIndex(this.activity.secOffset);
            this.activity.pageNavigator.push(Integer.valueOf(this.activity.secOffset));
            this.activity.refreshPage(this.activity.secOffset);
        } else if (this.activity.pageNavigator != null && this.tracking) {
            // Released on the same page: removes the entry recorded at drag start, which works
            // only while the cursor is on it.
            this.activity.pageNavigator.removeLastEntry();
            this.activity.updateButtons();
        }
        this.tracking = false;
    }
}
