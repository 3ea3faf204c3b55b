/*
 * Draws an overlay on a page: search hit rectangles, and link rectangles when link highlighting is
 * on, each mapped from page coordinates to this view's pixels. All state is read from the owning
 * PageView, including a Paint it keeps there for reuse.
 */
package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.tormelin.bookread.pdf.LinkInfo;

class HighlightView extends View {
    final PageView pageView;

    HighlightView(PageView pageView, Context context) {
        super(context);
        this.pageView = pageView;
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Page-to-view factor: with sourceScale 1, a view 540 px wide and a page 600 units wide,
        // scale is 0.9, so a box at left 100 is drawn at 90.
        float scale = (this.pageView.sourceScale * getWidth()) / this.pageView.pageSize.width;
        if (this.pageView.highlightPaint == null) {
            this.pageView.highlightPaint = new Paint();
        }
        if (!this.pageView.isBlank && this.pageView.searchBoxes != null) {
            this.pageView.highlightPaint.setColor(-2141891073);
            for (RectF rect : this.pageView.searchBoxes) {
                canvas.drawRect(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale, this.pageView.highlightPaint);
            }
        }
        // Links are painted after search boxes, so where the two overlap the link color lies on
        // top.
        if (!this.pageView.isBlank && this.pageView.links != null && this.pageView.highlightLinks) {
            this.pageView.highlightPaint.setColor(-2130719608);
            for (LinkInfo link : this.pageView.links) {
                canvas.drawRect(link.left * scale, link.top * scale, link.right * scale, link.bottom * scale, this.pageView.highlightPaint);
            }
        }
    }
}
