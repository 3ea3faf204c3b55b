/*
 * Lays its children side by side, each one page wide, and moves between them by scrolling the
 * container itself. A touch becomes a drag once it passes the touch slop. On release, the scroll
 * position and the fling speed pick a page, snapToPage starts a Scroller animation, and
 * computeScroll steps it frame by frame. currentPage changes as soon as the snap starts, so
 * onPageChanged fires before the animation and onPagedViewStop after it.
 */
package com.tormelin.common.widget.PagedView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页容器：每个子视图占满一页，拖动或快速滑动后对齐到页，并通知翻页
 */
public class PagedView extends ViewGroup {

    /**
     * onPagedViewStart fires on a touch down handled in onTouchEvent, onPagedViewStop when a snap
     * animation finishes, and onPageChanged only when snapToPage picks a page other than the
     * current one.
     */
    public interface PageListener {
        void onPagedViewStart(PagedView view);

        void onPagedViewStop(PagedView view);

        void onPageChanged(PagedView view, int prev, int next);
    }

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private PageListener pageListener;
    private int currentPage;
    private float lastX;
    private boolean dragging;

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
    }

    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child is forced to exactly this view's size, whatever its own layout params ask
        // for, so each page is one view width.
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i sits at x = i * width, so with width 400, page 2 spans 800 to 1200.
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        // Re-applying the scroll keeps the current page in view after a resize.
        scrollTo(currentPage * width, 0);
    }

    /** 滑到第 page 页 */
    public void snapToPage(int page) {
        // Clamped to the existing pages: with 3 children, -1 becomes 0 and 5 becomes 2.
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        int dx = page * getWidth() - getScrollX();
        // The duration grows with distance, 100 ms plus one per pixel, capped at 600. A 300 px
        // move takes 400 ms and a 720 px page takes 600 ms.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(600, Math.abs(dx) + 100));
        // Snapping to the page that is already current still animates back into place but reports
        // no change.
        if (page != currentPage) {
            int prev = currentPage;
            currentPage = page;
            if (pageListener != null) {
                pageListener.onPageChanged(this, prev, page);
            }
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Asks for another frame, so computeScroll runs again until the Scroller is done.
            postInvalidate();
            // The stop callback comes on the last frame, where computeScrollOffset still returned
            // true but the scroller now reports finished.
            if (scroller.isFinished() && pageListener != null) {
                pageListener.onPagedViewStop(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                // A down during a running snap is taken over at once, so the user can catch a
                // moving page.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts, so a vertical move never starts a drag here.
                if (Math.abs(ev.getX() - lastX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                }
                break;
            default:
                break;
        }
        // Once true, the rest of the gesture goes to onTouchEvent, which resets the flag on up or
        // cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker lives for one gesture: it is created on the first event and recycled on up
        // or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any snap in flight, so the finger takes over from wherever the page is.
                scroller.forceFinished(true);
                lastX = ev.getX();
                if (pageListener != null) {
                    pageListener.onPagedViewStart(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive dx and scrolls toward later pages.
                int dx = (int) (lastX - ev.getX());
                int max = Math.max(0, (getChildCount() - 1) * getWidth());
                // Clamped to the first and last page: with 3 pages of width 400, the scroll stays
                // between 0 and 800.
                scrollTo(Math.max(0, Math.min(max, getScrollX() + dx)), 0);
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                // Picks the nearest page by the half-width rule: scroll 620 on width 400 gives
                // (620 + 200) / 400 = 2. A zero width keeps the current page.
                int target = getWidth() > 0 ? (getScrollX() + getWidth() / 2) / getWidth() : currentPage;
                // A fling faster than four times the system minimum overrides the position and
                // moves one page from currentPage. A rightward (positive) fling goes back and a
                // leftward one goes forward, and snapToPage clamps the result.
                if (velocity > minFlingVelocity * 4) {
                    target = currentPage - 1;
                } else if (velocity < -minFlingVelocity * 4) {
                    target = currentPage + 1;
                }
                snapToPage(target);
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
            default:
                break;
        }
        // Always consumes the event, so the rest of the gesture keeps coming here.
        return true;
    }
}
