/*
 * Keeps exactly one child, the adapter's view for the current index, and rebuilds it through
 * showCurrent whenever the index or the adapter changes. Touches go to a GestureDetector: scroll
 * events shift the child by dragX, taps go to onTap, and a horizontal fling or a release after
 * dragging past a quarter of the width moves one index. setDisplayedViewIndex is the single path
 * for moves; it clamps the index and tells the ReaderListener only when the index really changes.
 */
package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Shows one adapter view at a time, centred; a horizontal drag or fling moves to the next or
 * previous one.
 */
public class ReaderView extends AdapterView<Adapter> implements GestureDetector.OnGestureListener {

    /**
     * Told of each index change made through setDisplayedViewIndex, but not when the same index is
     * shown again.
     */
    public interface ReaderListener {
        void onPageChanged(int index);
    }

    private Adapter adapter;
    /**
     * Index passed to the adapter; starts at 0 and is kept within 0..count-1 by
     * setDisplayedViewIndex.
     */
    private int current;
    private View currentView;
    private ReaderListener listener;
    private final GestureDetector detector;
    /**
     * Horizontal offset of the child from centre while dragging; a positive value moves it right.
     */
    private float dragX;
    /**
     * Set by onScroll and read on finger up to decide whether the drag turns the page.
     */
    private boolean scrolling;

    public ReaderView(Context context) {
        super(context);
        detector = new GestureDetector(context, this);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        refreshLayout();
    }

    @Override
    public View getSelectedView() {
        return currentView;
    }

    @Override
    public void setSelection(int position) {
        setDisplayedViewIndex(position);
    }

    public void setOnReaderListener(ReaderListener listener) {
        this.listener = listener;
    }

    public int getDisplayedViewIndex() {
        return current;
    }

    public void setDisplayedViewIndex(int index) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Out-of-range moves stop at the ends: moveToNext on the last of 10 items asks for 10 and
        // stays at 9.
        index = Math.max(0, Math.min(index, adapter.getCount() - 1));
        boolean changed = index != current;
        current = index;
        // Rebuilds even when the index is unchanged, so the same page is shown afresh.
        showCurrent();
        if (changed && listener != null) {
            listener.onPageChanged(index);
        }
    }

    public void moveToNext() {
        setDisplayedViewIndex(current + 1);
    }

    public void moveToPrevious() {
        setDisplayedViewIndex(current - 1);
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /** Builds the current view again, after the adapter or the size changed. */
    public void refreshLayout() {
        // Clearing the view first keeps the adapter from reusing the old child as a convert view.
        currentView = null;
        showCurrent();
    }

    private void showCurrent() {
        removeAllViewsInLayout();
        if (adapter == null || adapter.getCount() == 0) {
            currentView = null;
        } else {
            // Passes the previous child so the adapter may reuse it.
            currentView = adapter.getView(current, currentView, this);
            addViewInLayout(currentView, 0, generateDefaultLayoutParams(), true);
        }
        // A fresh child always starts centred.
        dragX = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (currentView != null) {
            // The child may be at most as large as this view; it picks its own size within that.
            currentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (currentView != null) {
            int w = currentView.getMeasuredWidth();
            int h = currentView.getMeasuredHeight();
            // Centres the child and adds the drag offset: a 900-pixel child in a 1080-pixel view,
            // dragged 50 pixels left, sits at x = 90 - 50 = 40.
            int x = (right - left - w) / 2 + (int) dragX;
            int y = (bottom - top - h) / 2;
            currentView.layout(x, y, x + w, y + h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first, so onScroll and onFling have already updated dragX and
        // scrolling when the release is judged.
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
            scrolling = false;
            // A drag of more than a quarter of the width turns the page: in a 1080-pixel view,
            // more than 270 pixels left shows the next item and more than 270 right the previous;
            // shorter drags spring back to centre.
            if (dragX < -getWidth() / 4f) {
                moveToNext();
            } else if (dragX > getWidth() / 4f) {
                moveToPrevious();
            }
            dragX = 0;
            requestLayout();
        }
        // Always consumes the event so the rest of the gesture keeps arriving here.
        return true;
    }

    /** A tap that was not a drag; x is in view coordinates. */
    protected void onTap(float x, float y) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true lets the detector go on to report scrolls and flings for this gesture.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        onTap(e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        scrolling = true;
        // distanceX is the previous position minus the new one, so subtracting it makes the child
        // follow the finger.
        dragX -= distanceX;
        requestLayout();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only flings more horizontal than vertical turn the page; clearing scrolling here keeps
        // the release that follows from moving a second time.
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            scrolling = false;
            dragX = 0;
            // A leftward fling has negative velocity and shows the next item.
            if (velocityX < 0) {
                moveToNext();
            } else {
                moveToPrevious();
            }
        }
        return true;
    }
}
