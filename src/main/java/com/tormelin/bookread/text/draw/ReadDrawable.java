/*
 * Holds a page bitmap, an optional shared background, the page's mode flag and its offset. draw
 * paints the background, then the page, at the canvas origin, and release recycles only the page
 * bitmap.
 */
package com.tormelin.bookread.text.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One saved page image, drawn once over the background while the reader lays the book out again.
 */
public class ReadDrawable {
    private Bitmap bitmap;
    private Bitmap background;
    private boolean pageMode;
    /**
     * -1 until setOffset is called.
     */
    private long offset = -1;

    public ReadDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setPageMode(boolean pageMode) {
        this.pageMode = pageMode;
    }

    public boolean isPageMode() {
        return pageMode;
    }

    // 背景为共用图，不在release中回收
    public void setBackground(Bitmap background) {
        this.background = background;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }

    public void draw(Canvas canvas, Paint paint) {
        // Missing or recycled bitmaps are skipped, so drawing after release paints nothing.
        if (background != null && !background.isRecycled()) {
            canvas.drawBitmap(background, 0, 0, paint);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // After release, getBitmap returns null, which TextCacheCleaner.save stores as an empty
        // image.
        bitmap = null;
        background = null;
    }
}
