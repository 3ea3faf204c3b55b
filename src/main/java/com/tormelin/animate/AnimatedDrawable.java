/*
 * Drawable wrapper that applies an optional view Animation to its wrapped drawable and can be
 * queued in an AnimateView. Each draw samples the animation's transformation at the current
 * animation time and concatenates its matrix onto the canvas before drawing the wrapped drawable.
 * start and stop forward to the animation. isLooping is always false, so AnimateView treats the
 * view as busy while this item is current.
 */
package com.tormelin.animate;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

public class AnimatedDrawable extends DrawableWrapper implements AnimateView.Animatable {
    private Transformation transformation = new Transformation();
    private Animation animation;

    public AnimatedDrawable(Drawable wrapped) {
        super(wrapped);
    }

    public AnimatedDrawable(Drawable wrapped, Animation animation) {
        super(wrapped);
        this.animation = animation;
    }

    public Animation getAnimation() {
        return animation;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public boolean hasStarted() {
        return animation != null ? animation.hasStarted() : false;
    }

    public boolean hasEnded() {
        // With no animation it counts as ended and never as started.
        return animation != null ? animation.hasEnded() : true;
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable wrapped = getWrapped();
        if (wrapped == null) {
            return;
        }

        // Saving and restoring around the draw keeps the animation matrix from affecting later
        // drawing on the same canvas.
        int saveCount = canvas.save();
        if (animation != null) {
            animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
            canvas.concat(transformation.getMatrix());
        }

        wrapped.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void drawFrame(Canvas canvas) {
        draw(canvas);
    }

    @Override
    public void start() {
        // start and stop do nothing without an animation.
        if (animation != null) {
            animation.startNow();
        }
    }

    @Override
    public void stop() {
        if (animation != null) {
            animation.cancel();
        }
    }

    @Override
    public boolean isLooping() {
        return false;
    }
}
