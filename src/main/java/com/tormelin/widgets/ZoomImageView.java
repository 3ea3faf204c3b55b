/*
 * An ImageView that gives touch handling, extra drawing, size tracking and cleanup to a
 * DefaultPageOverlay, which is created in each constructor with this view as its redraw callback.
 */
package com.tormelin.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tormelin.gesture.DefaultPageOverlay;
import com.tormelin.gesture.PageOverlay;
import com.tormelin.page.view.RedrawCallback;

public class ZoomImageView extends ImageView implements RedrawCallback  {

    private PageOverlay gestureController;

    public ZoomImageView(Context context) {
        super(context);
        initController(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initController(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("tag","onTouchEvent:========================================= event="+event);
        // The overlay sees each event first; ImageView's own handling runs only if the overlay
        // does not consume it.
        return gestureController.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void initController(Context context) {
        gestureController = new DefaultPageOverlay(context, this);
        // Every constructor runs this, so gestureController is never null when the other overrides
        // use it.
        gestureController.setGestureListener(new ZoomGestureListener(this));
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // Saving the matrix first and restoring it last keeps any transform applied during the
        // overlay's draw limited to this pass.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        gestureController.draw(canvas);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The overlay is released when the view leaves the window.
        gestureController.release();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int w = View.MeasureSpec.getSize(widthMeasureSpec);
        final int h = View.MeasureSpec.getSize(heightMeasureSpec);
        // The overlay gets the raw spec sizes before the superclass measures, not the final
        // measured size.
        gestureController.setViewSize(w, h);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRedraw() {
        invalidate();
    }
}
