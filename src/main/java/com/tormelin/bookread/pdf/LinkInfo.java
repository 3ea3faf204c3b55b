package com.tormelin.bookread.pdf;

import android.graphics.RectF;

/**
 * {@code LinkInfo} represents page's links information.
 */
public class LinkInfo extends RectF {

    // The page number after jumping to the link.
    public int pageNumber;

    public LinkInfo(float left, float top, float right, float bottom, int pageNumber) {
        super(left, top, right, bottom);

        this.pageNumber = pageNumber;
    }

}
