// Stand-in for the animation library under its short names (com.e.a.af, ValueAnimator): hands on to
// the served NineOldAndroids ValueAnimator. b(values) makes one, a(interpolator), a(listener),
// d(ms) duration, a(count) repeats, a() starts, b() cancels, u() the animated value.
package com.e.a;

import android.view.animation.Interpolator;

import com.nineoldandroids.animation.ValueAnimator;

public class af extends ValueAnimator {

    /** Update listener: hears each frame. */
    public interface b extends AnimatorUpdateListener {
        void onAnimationUpdate(af animation);

        @Override
        default void onAnimationUpdate(ValueAnimator animation) {
            onAnimationUpdate((af) animation);
        }
    }

    public static af b(int... values) {
        af animator = new af();
        animator.setIntValues(values);
        return animator;
    }

    public static af b(float... values) {
        af animator = new af();
        animator.setFloatValues(values);
        return animator;
    }

    public void a(Interpolator interpolator) {
        setInterpolator(interpolator);
    }

    public void a(b listener) {
        addUpdateListener(listener);
    }

    public af d(long duration) {
        setDuration(duration);
        return this;
    }

    public void a(int repeatCount) {
        setRepeatCount(repeatCount);
    }

    public void a() {
        start();
    }

    public void b() {
        cancel();
    }

    public Object u() {
        return getAnimatedValue();
    }
}
