/*
 * Routes touches and drawing for a page display without being a View itself. A touch goes first to
 * the current renderer, then to the overlay, then to the page turner, and stops at the first
 * handler that consumes it. Drawing paints the overlay, then either the turner, when it takes
 * touches, or only the current page. Confirmed taps in the middle of the viewport reach the
 * OnTapListener through TapGestureListener.
 */
package com.tormelin.page.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.tormelin.page.DefaultPageOverlay;
import com.tormelin.page.PageOverlay;
import com.tormelin.n.listener.PageProvider;
import com.tormelin.reader.scroll.PageTurnHandler;
import com.tormelin.reader.scroll.VerticalScrollTurner;

public class PageView {
    private PageProvider pageSource;
    private RedrawCallback redrawListener;
    private PageReadyListener tapListener;

    PageTurnHandler pageTurner;
    PageOverlay controller;

    private Viewport viewport;

    public PageView(Context context, PageProvider pageSource, RedrawCallback redraw, PageReadyListener tap, OnTapListener listener) {
        this.pageSource = pageSource;
        controller = new DefaultPageOverlay(context, redraw);
        controller.setGestureListener(new TapGestureListener(this, listener));
        this.redrawListener = redraw;
        this.tapListener = tap;
    }

    /**
     * Accepts only the strict middle third on both axes; with width 900, x must be 301 to 599.
     * setViewport must run first, because viewport is read without a check.
     */
    final boolean isCenterTap(int x, int y) {
        return x < viewport.width * 2 / 3 && x > viewport.width / 3 && y < viewport.height * 2 / 3 && y > viewport.height / 3;
    }

    /**
     * The turner must be non-null. It gets the viewport now if one is already set, and from
     * setViewport otherwise.
     */
    public void setPageTurner(PageTurnHandler turner) {
        this.pageTurner = turner;
        pageTurner.setPageListener(tapListener);
        if (viewport != null) {
            turner.setViewport(viewport);
        }
    }

    // 0: no turner, 11: vertical scroll turner, 1: any other turner
    public int getTurnMode() {
        if (pageTurner != null) {
            if (pageTurner instanceof VerticalScrollTurner) {
                return 11;
            } else {
                return 1;
            }
        }
        return 0;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (pageSource.getCurrentSource().onTouch(event))
            return true;
        if (controller.onTouchEvent(event))
            return true;
        if (pageTurner != null)
            return pageTurner.onTouch(event);
        return false;
    }

    public void onDraw(Canvas c) {
        c.save();
        controller.draw(c);
        // A touch-enabled turner draws with access to the page provider; otherwise only the
        // current page is drawn at 0,0.
        if (this.pageTurner != null && pageTurner.isTouchEnabled()) {
            pageTurner.draw(c,  pageSource);
        } else {
            pageSource.getCurrentSource().draw(c, 0, 0, redrawListener);
        }
        c.restore();
    }

    /**
     * A page turner, if one is set, gets the viewport too.
     */
    public void setViewport(Viewport viewport) {
        this.viewport = viewport;
        if (this.pageTurner != null) {
            this.pageTurner.setViewport(viewport);
        }
        this.controller.setSize(viewport.width, viewport.height);
    }

    public interface OnTapListener {
        public void onTap();
    }

    public interface PageReadyListener {
        void onPageReady();
    }
}
