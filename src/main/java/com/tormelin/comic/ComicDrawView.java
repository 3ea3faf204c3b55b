/*
 * Wraps a cache-side page renderer in an Android view. The constructor creates the renderer with
 * this view as its redraw callback, and onSizeChanged records the size that onDraw passes on.
 * setBitmapFrame hands the renderer the page item to show.
 */
package com.tormelin.comic;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.tormelin.comic.cache.ChapterPages;
import com.tormelin.comic.cache.PageView;
import com.tormelin.page.view.RedrawCallback;

/**
 * Custom view that hands drawing and touch to a PageView and repaints when the renderer asks
 * through onRedraw.
 */
public class ComicDrawView extends View implements RedrawCallback {

    private int width;

    private int height;

    @Override
    public void onRedraw() {
        // postInvalidate rather than invalidate, so the renderer may ask for a repaint from a
        // non-UI thread.
        postInvalidate();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ComicDrawView(Context context) {
        super(context);
        renderer = new PageView(context, this);
    }

    /**
     * Assigned in the constructor, so it is set before any draw or touch event arrives.
     */
    PageView renderer;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // width and height stay 0 until the first onSizeChanged.
        renderer.draw(canvas, width, height);
    }

    public void setBitmapFrame(ChapterPages.PageItem pageItem) {
        renderer.setRequest(pageItem);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return renderer.onTouch(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }


}
