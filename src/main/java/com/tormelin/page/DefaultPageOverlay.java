/*
 * Scales and pans a page in response to touch. A ScaleGestureDetector drives pinch zoom, and a
 * wrapping GestureDetector adds double-tap zoom while forwarding other gestures to a replaceable
 * listener. Both zoom paths go through zoomTo, which clamps the scale, keeps the focus point fixed
 * and requests a redraw; onTouchEvent also pans a zoomed page with one finger. draw applies the
 * resulting scale and translation to the canvas, and setSize must supply the page size before
 * panning is bounded correctly.
 */
package com.tormelin.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.tormelin.page.view.RedrawCallback;

/**
 * 缩放范围 1 至 3 倍；双击在原大与2倍间切换；放大后拖动不超出页面
 */
public class DefaultPageOverlay implements PageOverlay {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Context context;
    private final RedrawCallback redraw;
    private final ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener listener;

    /**
     * Scale 1 with zero translation is the identity transform that draw skips and release
     * restores.
     */
    private float scale = MIN_SCALE;
    private float translateX;
    private float translateY;
    /**
     * Page bounds from setSize; while both are 0, clampTranslation pins translation to 0, so zoom
     * only scales about the top-left corner.
     */
    private int width;
    private int height;
    private float lastX;
    private float lastY;
    /**
     * Set on ACTION_DOWN only if the page is already zoomed, so a drag that starts at scale 1
     * never pans.
     */
    private boolean dragging;

    public DefaultPageOverlay(Context context, RedrawCallback redraw) {
        this.context = context;
        this.redraw = redraw;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        setGestureListener(new GestureDetector.SimpleOnGestureListener());
    }

    @Override
    public void setGestureListener(GestureDetector.SimpleOnGestureListener gestureListener) {
        this.listener = gestureListener;
        // The wrapper reads the listener field at each event, so gestures always reach the most
        // recently set listener.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return listener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: any scale above 1 goes back to 1, otherwise to 2, centred on the tap
                // point.
                zoomTo(scale > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                // The double tap counts as handled whatever the listener returns.
                return listener.onDoubleTap(e) || true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return listener.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return listener.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                listener.onLongPress(e);
            }
        });
    }

    private void zoomTo(float newScale, float focusX, float focusY) {
        // Pinch factors are clamped: at scale 2.5 a factor of 1.6 would give 4 but stops at 3.
        newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
        // 以焦点为中心缩放
        translateX = focusX - (focusX - translateX) * newScale / scale;
        // Same rule for y. Example for x: translation 0, scale 1, focus 100, new scale 2 gives
        // -100, and content point 100 still lands at 100*2-100 = 100 on screen.
        translateY = focusY - (focusY - translateY) * newScale / scale;
        // Both translations must use the old scale in newScale / scale, so scale changes only
        // after them.
        scale = newScale;
        clampTranslation();
        redraw.onRedraw();
    }

    private void clampTranslation() {
        // Allowed translation runs from width - width*scale to 0; width 1000 at scale 2 gives
        // -1000 to 0, at scale 1 only 0.
        float minX = width - width * scale;
        float minY = height - height * scale;
        translateX = Math.max(minX, Math.min(0, translateX));
        translateY = Math.max(minY, Math.min(0, translateY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Read after the detectors run, so it already reflects a zoom they just applied.
        boolean zoomed = scale > MIN_SCALE;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = zoomed;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only one pointer pans, so the page does not also drag during a pinch.
                if (dragging && event.getPointerCount() == 1) {
                    translateX += event.getX() - lastX;
                    translateY += event.getY() - lastY;
                    clampTranslation();
                    redraw.onRedraw();
                }
                // The last point updates on every move, even when not panning, so panning resumes
                // without a jump after a second finger lifts.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        // True while zoomed or mid-pinch; at scale 1 outside a pinch the touch is reported
        // unconsumed.
        return zoomed || scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        return onTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        if (scale != MIN_SCALE || translateX != 0 || translateY != 0) {
            Matrix matrix = new Matrix();
            // Scale then postTranslate maps content point p to p*scale + translate, the same
            // mapping zoomTo assumes.
            matrix.setScale(scale, scale);
            matrix.postTranslate(translateX, translateY);
            canvas.concat(matrix);
        }
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // A size change re-clamps the current pan but does not redraw.
        clampTranslation();
    }

    @Override
    public void setViewSize(int width, int height) {
        setSize(width, height);
    }

    /** 回到原大 */
    @Override
    public void release() {
        scale = MIN_SCALE;
        translateX = 0;
        translateY = 0;
        dragging = false;
    }
}
