/*
 * Base for one page slot: render fills it from a page location and viewport, draw paints it, and
 * onTouch may consume touches before the page view's other handlers. Both draw overloads ignore
 * their geometry and callback and call drawContent, which does nothing unless overridden.
 */
package com.tormelin.page.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.MotionEvent;

import com.tormelin.n.listener.Stoppable;
import com.tormelin.n.page.PageLocation;
import com.tormelin.page.flip.Cancellable;

import java.lang.ref.SoftReference;

public abstract class PageRenderer<P extends PageLocation> {
    private PageLocation data;
    public volatile int progress;

    public PageLocation getData() {
        return data;
    }

    public PageRenderer(int width, int height) {

    }

    /**
     * Set by PageFlipController.startRender, so a later render can cancel an unfinished task for
     * this slot.
     */
    public SoftReference<AsyncTask> task;

    public abstract void render(P item, Viewport data, Cancellable task, RedrawCallback redrawCallback, Stoppable stopper);

    public void draw(Canvas canvas, Rect source, Rect target, RedrawCallback redrawCallback) {
        drawContent(canvas);
    }

    public void draw(Canvas canvas, int x, int y, RedrawCallback redrawCallback) {
        drawContent(canvas);
    }

    public abstract boolean onTouch(MotionEvent ev);

    protected void drawContent(Canvas canvas) {

    }

    public void setData(PageLocation data) {
        this.data = data;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void recycle() {

    }
}
