/*
 * Plain holder for a rendered page's index, size and pixel bounds; PageContainer reads the bounds
 * from a child's tag to place it.
 */
package com.tormelin.bookread.pdf.view;

import android.graphics.Rect;

import com.tormelin.common.ScreenSize;

class RenderResult {
    public int pageIndex;
    public ScreenSize pageSize;
    public Rect bounds;

    public RenderResult(int pageIndex, ScreenSize pageSize, Rect bounds) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.bounds = bounds;
    }
}
