/*
 * Carries a reference to the PDF reader activity for code that runs on its behalf.
 */
package com.tormelin.bookread.pdf.view;

/**
 * Holds the PDF reader for tasks posted on its behalf.
 */
class PdfViewHolder {
    final PdfViewActivity activity;

    PdfViewHolder(PdfViewActivity activity) {
        this.activity = activity;
    }
}
