// Stand-in for the app's own ViewPager: hands on to the support library's ViewPager, and adds the
// short names the app calls (d() adapter, e() current item, a(int) offscreen limit, listener f)
// and a smooth move with a given duration.
package changdu.android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class ViewPager extends android.support.v4.view.ViewPager {

    /** Page change listener under its short names: a(int) selected, a(int, float, int) scrolled, b(int) state. */
    public interface f extends android.support.v4.view.ViewPager.OnPageChangeListener {
        void a(int position);

        void a(int position, float positionOffset, int positionOffsetPixels);

        void b(int state);

        @Override
        default void onPageSelected(int position) {
            a(position);
        }

        @Override
        default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            a(position, positionOffset, positionOffsetPixels);
        }

        @Override
        default void onPageScrollStateChanged(int state) {
            b(state);
        }
    }

    /** The same listener under the support library's names. */
    public interface OnPageChangeListener extends f {
        @Override
        void onPageSelected(int position);

        @Override
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        @Override
        void onPageScrollStateChanged(int state);

        @Override
        default void a(int position) {
            onPageSelected(position);
        }

        @Override
        default void a(int position, float positionOffset, int positionOffsetPixels) {
            onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        default void b(int state) {
            onPageScrollStateChanged(state);
        }
    }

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
    Scroller E;
    private Scroller used;

    public ViewPager(Context context) {
        super(context);
        E = new PagerScroller(context, QUINTIC);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        E = new PagerScroller(context, QUINTIC);
    }

    /** Hands the scroller in E on to the support pager, once its last move has ended. */
    private void useScroller() {
        if (E == null || E == used || (used != null && !used.isFinished())) {
            return;
        }
        try {
            Field field = android.support.v4.view.ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, E);
            used = E;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        android.support.v4.view.PagerAdapter adapter = super.getAdapter();
        return adapter instanceof PagerAdapter ? (PagerAdapter) adapter : null;
    }

    /** The adapter. */
    public i d() {
        android.support.v4.view.PagerAdapter adapter = super.getAdapter();
        return adapter instanceof i ? (i) adapter : null;
    }

    /** The current item. */
    public int e() {
        return getCurrentItem();
    }

    /** The number of pages kept on each side of the current one. */
    public void a(int limit) {
        setOffscreenPageLimit(limit);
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
