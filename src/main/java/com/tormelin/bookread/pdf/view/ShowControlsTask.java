/*
 * Runnable that makes the activity's jump panel visible when the panel exists, reached through the
 * holder's activity reference.
 */
package com.tormelin.bookread.pdf.view;

import android.view.View;

class ShowControlsTask implements Runnable {
    final PdfViewHolder holder;

    ShowControlsTask(PdfViewHolder holder) {
        this.holder = holder;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.holder.activity.jumpPanel != null) {
            this.holder.activity.jumpPanel.setVisibility(View.VISIBLE);
        }
    }
}
