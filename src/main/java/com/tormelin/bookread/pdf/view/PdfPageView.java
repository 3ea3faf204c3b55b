/*
 * Supplies PageView's drawing by asking the PDF parser to draw the requested region of this view's
 * current page into the bitmap.
 */
package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.tormelin.bookread.pdf.PdfParser;
import com.tormelin.common.ScreenSize;

/**
 * A page of the PDF document, drawn by the parser.
 */
public class PdfPageView extends PageView {
    private final PdfParser parser;

    public PdfPageView(Context context, PdfParser parser, ScreenSize parentSize) {
        super(context, parentSize);
        this.parser = parser;
    }

    @Override
    protected void drawPage(Bitmap bitmap, int pageW, int pageH, int x, int y, int w, int h) {
        // Passes getPage(), so the region drawn follows whichever page setPage or blank set last.
        parser.drawPage(getPage(), bitmap, pageW, pageH, x, y, w, h);
    }
}
