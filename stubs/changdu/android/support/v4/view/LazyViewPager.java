// Stand-in for the app's LazyViewPager: a ViewPager (support library underneath) that lets a
// nested pager under the finger take the drag, tells its current page view, and turns its edge
// effect on or off.
package changdu.android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LazyViewPager extends ViewPager {

    private ViewPager nestViewPager;

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A nested pager that takes this gesture's drag, or null. */
    public void setNestViewPager(ViewPager pager) {
        nestViewPager = pager;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (nestViewPager != null && nestViewPager.getAdapter() != null && nestViewPager.getAdapter().getCount() > 1) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** The page view that stands at the current scroll position. */
    public View getCurrentView() {
        View current = null;
        int best = Integer.MAX_VALUE;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (((LayoutParams) child.getLayoutParams()).isDecor) {
                continue;
            }
            int distance = Math.abs(child.getLeft() - getScrollX());
            if (distance < best) {
                best = distance;
                current = child;
            }
        }
        return current;
    }

    public void setDampingSupport(boolean support) {
        setOverScrollMode(support ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }
}
