/*
 * Expandable list for continuous reading that routes touches and drawing through a page overlay
 * first. initView creates the overlay and gives it a gesture listener that calls back into this
 * view. onMeasure keeps the overlay's size current, and dispatchDraw lets it draw before the
 * children. Size changes also go to an optional listener, and the tap and scroll listeners are
 * stored here for the gesture listener.
 */
package com.tormelin.comic;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.tormelin.page.DefaultPageOverlay;
import com.tormelin.page.PageOverlay;
import com.tormelin.page.PageSeekParams;
import com.tormelin.page.view.PageView;
import com.tormelin.page.view.RedrawCallback;

public class ComicExpandableListView extends ExpandableListView implements RedrawCallback {

    private PageSeekParams sizeChangeListener;
    private PageOverlay touchHandler;


    public ComicExpandableListView(Context context) {
        super(context);
        initView(context);
    }

    public ComicExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuit OR: when the overlay returns true, the list's own handling never sees the
        // event.
        return touchHandler.onTouch(event) || super.onTouchEvent(event);
    }

    private void initView(Context context) {
        touchHandler = new DefaultPageOverlay(context, this);
        touchHandler.setGestureListener(new ExpandableListGestureListener(this));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null)
            sizeChangeListener.onSizeChanged(w, h);
    }

    public void setOnViewSizeChangeListener(PageSeekParams listener) {
        sizeChangeListener = listener;
    }


    // True when the point lies in the middle third of the view on both axes.
    final boolean isInCenter(int x, int y) {
        // Example: with width 900 it accepts x from 301 to 599, because the integer bounds 300 and
        // 600 are both exclusive.
        return x < getWidth() * 2 / 3 && x > getWidth() / 3
                && y < getHeight() * 2 / 3 && y > getHeight() / 3;
    }

    public void setClickListener(PageView.OnTapListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setScrollListener(PageView.PageReadyListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * ExpandableListGestureListener reads both without a null check, so set them before the first
     * scroll or centred tap.
     */
    PageView.PageReadyListener scrollListener;
    PageView.OnTapListener clickListener;

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // Saving and restoring around both draws confines any matrix change made by the overlay or
        // the children to this pass.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        touchHandler.draw(canvas);
        super.dispatchDraw(canvas);
        canvas.restore();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Uses the raw spec sizes, so the overlay gets the offered size before super settles the
        // measured size.
        touchHandler.setViewSize(width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRedraw() {
        // invalidate, not postInvalidate, so this callback must arrive on the UI thread.
        invalidate();
    }
}
