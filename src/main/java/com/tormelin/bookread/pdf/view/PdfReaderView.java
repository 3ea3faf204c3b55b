/*
 * Turns taps on the reader into page moves or a toggle of the activity's bars, depending on which
 * third of the width was tapped.
 */
package com.tormelin.bookread.pdf.view;

import android.content.Context;

/**
 * The PDF reader's page view: a tap in the left or right third turns the page, a tap in the middle
 * shows or hides the bars.
 */
public class PdfReaderView extends ReaderView {
    private final PdfViewActivity activity;

    public PdfReaderView(Context context, PdfViewActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onTap(float x, float y) {
        // On a 900-pixel-wide view, x below 300 goes back, x above 600 goes forward, and anything
        // between toggles the bars.
        if (x < getWidth() / 3f) {
            moveToPrevious();
        } else if (x > getWidth() * 2 / 3f) {
            moveToNext();
        } else if (activity.barsVisible) {
            activity.hideBars();
        } else {
            activity.showBars();
        }
    }
}
