// Stand-in for an animation library's factory of number animators.
package com.external.animation;

public final class AnimatorFactory {

    public static NumberAnimator ofFloat(float... values) {
        NumberAnimator animator = new NumberAnimator();
        animator.setFloatValues(values);
        return animator;
    }
}
