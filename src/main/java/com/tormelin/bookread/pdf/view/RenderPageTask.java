/*
 * Renders one region of a page into a bitmap on a pool thread, then posts a RenderCompleteTask to
 * the page view so the result is shown on the view's thread, and returns its RenderResult to
 * whoever holds the future.
 */
package com.tormelin.bookread.pdf.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.ImageView;

import com.tormelin.common.ScreenSize;

import java.util.concurrent.Callable;

class RenderPageTask implements Callable {
    final ImageView imageView;
    final PageView pageView;
    final Rect dirtyRect;
    final Bitmap bitmap;
    final ScreenSize size;
    final Rect targetRect;
    final RenderResult result;

    RenderPageTask(PageView pageView, Rect dirtyRect, Bitmap bitmap, ScreenSize size, ImageView imageView, Rect targetRect, RenderResult result) {
        this.pageView = pageView;
        this.dirtyRect = dirtyRect;
        this.bitmap = bitmap;
        this.size = size;
        this.imageView = imageView;
        this.targetRect = targetRect;
        this.result = result;
    }

    @Override // java.util.concurrent.Callable
    public Object call() throws Exception {
        return renderPage();
    }

    public RenderResult renderPage() throws Exception {
        synchronized (this) {
            try {
                // Drawing is skipped when there is no region or the bitmap is missing or recycled.
                // drawPage gets the full size and the region: size 1000 by 1400 with region (0,
                // 200)-(500, 600) passes 1000, 1400, 0, 200, 500, 400.
                if (!(this.dirtyRect == null || this.bitmap == null || this.bitmap.isRecycled())) {
                    this.pageView.drawPage(this.bitmap, this.size.width, this.size.height, this.dirtyRect.left, this.dirtyRect.top, this.dirtyRect.width(), this.dirtyRect.height());
                }
            } catch (Exception e) {
                // Draw errors are printed and swallowed, so completion is still posted.
                e.printStackTrace();
            }
        }
        this.pageView.post(new RenderCompleteTask(this));
        return this.result;
    }
}
