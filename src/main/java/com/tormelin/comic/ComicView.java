/*
 * Plain view that delegates drawing and extra touch handling to an optional page-view layer. The
 * layer is set later through setDrawLayer. Until then the view draws nothing of its own and
 * handles touches as an ordinary view. Size changes are reported to an optional listener, and
 * redraw requests from the layer arrive through onRedraw.
 */
package com.tormelin.comic;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tormelin.page.PageSeekParams;
import com.tormelin.page.view.PageView;
import com.tormelin.page.view.RedrawCallback;

public class ComicView extends View implements RedrawCallback {

    PageView drawLayer;

    public void setDrawLayer(PageView drawLayer) {
        this.drawLayer = drawLayer;
    }

    public ComicView(Context context) {
        super(context);
    }

    public ComicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so the view's own click handling always sees the event. The
        // non-short-circuit | then still calls the layer even when super returned true.
        boolean b = super.onTouchEvent(event);
        if (drawLayer != null) {
            return b | drawLayer.onTouchEvent(event);
        }
        return b;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawLayer != null) {
            drawLayer.onDraw(canvas);
        }
    }

    @Override
    public void onRedraw() {
        // postInvalidate lets the layer request a repaint from any thread.
        postInvalidate();
    }

    private PageSeekParams sizeChangeListener;

    public void setOnViewSizeChangeListener(PageSeekParams listener) {
        sizeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The listener stays null until setOnViewSizeChangeListener is called, and a null listener
        // simply gets no report.
        if (sizeChangeListener != null)
            sizeChangeListener.onSizeChanged(w, h);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }
}
