// Stand-in for the app's own ViewPager: hands on to the support library's ViewPager, and adds a
// smooth move with a given duration.
package changdu.android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class ViewPager extends android.support.v4.view.ViewPager {

    /** Scroller that can hold a fixed duration for the next moves. */
    static class PagerScroller extends Scroller {
        int fixedDuration;

        PagerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, fixedDuration > 0 ? fixedDuration : duration);
        }
    }

    private static final Interpolator QUINTIC = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    /** The scroller the pager moves with; callers may set it by reflection under this name. */
    Scroller mScroller;
    private Scroller used;

    public ViewPager(Context context) {
        super(context);
        mScroller = new PagerScroller(context, QUINTIC);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new PagerScroller(context, QUINTIC);
    }

    /** Hands mScroller on to the support pager's field of that name, once its last move has ended. */
    private void useScroller() {
        if (mScroller == null || mScroller == used || (used != null && !used.isFinished())) {
            return;
        }
        try {
            Field field = android.support.v4.view.ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, mScroller);
            used = mScroller;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCurrentItem(int item) {
        useScroller();
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        useScroller();
        super.setCurrentItem(item, smoothScroll);
    }

    /** Moves smoothly to the item in the given milliseconds. */
    public void setCurrentItem(int item, int duration) {
        useScroller();
        if (used instanceof PagerScroller) {
            ((PagerScroller) used).fixedDuration = duration;
            super.setCurrentItem(item, true);
            ((PagerScroller) used).fixedDuration = 0;
        } else {
            super.setCurrentItem(item, true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        useScroller();
        return super.onTouchEvent(ev);
    }
}
