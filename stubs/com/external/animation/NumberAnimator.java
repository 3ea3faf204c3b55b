// Stand-in for an animation library's number animator: hands on to the platform's ValueAnimator.
package com.external.animation;

import android.animation.ValueAnimator;

public class NumberAnimator extends ValueAnimator {

    public interface UpdateListener {
        void onAnimationUpdate(NumberAnimator animation);
    }

    @Override
    public NumberAnimator setDuration(long duration) {
        super.setDuration(duration);
        return this;
    }

    public void addUpdateListener(final UpdateListener listener) {
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onAnimationUpdate(NumberAnimator.this);
            }
        });
    }
}
