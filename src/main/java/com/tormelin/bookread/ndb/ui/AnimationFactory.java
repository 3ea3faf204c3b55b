/*
 * Builds page animations. The zoom set runs a translate and a scale together for DURATION_SHORT
 * and can be reversed. Each slide set runs one translate whose duration scales with the distance
 * compared with MagazineConfig.cachedWidth. Fill-after is set on every set, so views keep their
 * final transform when it ends.
 */
package com.tormelin.bookread.ndb.ui;

import android.graphics.Rect;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.tormelin.bookread.ndb.MagazineConfig;

public class AnimationFactory {

    public static final int DURATION_SHORT = 300;
    public static final int DURATION_LONG = 700;

    public static AnimationSet createZoomAnimation(Rect src, Rect target, boolean reverse) {
        AnimationSet animSet = new AnimationSet(true);

        // The 1.0f factor forces float division; for example, a 200-wide source and a 400-wide
        // target give a start scale of 0.5.
        float startScaleX = 1.0f * src.width() / target.width();
        float startScaleY = 1.0f * src.height() / target.height();
        float endScaleX = 1.0f;
        float endScaleY = 1.0f;
        int destX = target.left;
        int destY = target.top;
        if (reverse) {
            // Dividing by the start ratio, for example 0.5, turns target.left 100 into destination
            // 200, and the int cast truncates.
            destX = (int)(destX / startScaleX);
            destY = (int)(destY / startScaleY);
            // zoom from natural size to the inverse scale
            endScaleX = 1.0f / startScaleX;
            startScaleX = 1.0f;
            endScaleY = 1.0f / startScaleY;
            startScaleY = 1.0f;
        }
        TranslateAnimation trans = new TranslateAnimation(
                Animation.ABSOLUTE, src.left, Animation.ABSOLUTE, destX,
                Animation.ABSOLUTE, src.top, Animation.ABSOLUTE, destY);
        trans.setDuration(DURATION_SHORT);
        // The pivot is the view's top-left corner, so scaling leaves the translated origin in
        // place.
        ScaleAnimation scale = new ScaleAnimation(startScaleX, endScaleX,
                startScaleY, endScaleY,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        scale.setDuration(DURATION_SHORT);

        animSet.addAnimation(trans);
        animSet.addAnimation(scale);
        animSet.setFillAfter(true);

        return animSet;
    }

    public static Animation createSlideInAnimation(int start, int end) {
        AnimationSet animSet = new AnimationSet(false);
        TranslateAnimation trans = new TranslateAnimation(
                Animation.ABSOLUTE, start, Animation.ABSOLUTE, end,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);

        int distance = Math.abs(end - start);
        // Duration is proportional to distance; with cachedWidth 600, a 300 px slide lasts 300 *
        // 300 / 600 = 150 ms. cachedWidth must be nonzero.
        trans.setDuration(DURATION_SHORT * distance / MagazineConfig.cachedWidth);
        animSet.addAnimation(trans);
        animSet.setFillAfter(true);

        return animSet;
    }

    public static Animation createSlideOutAnimation(int start, int end) {
        AnimationSet animSet = new AnimationSet(false);
        // Unlike slide-in, this translate moves along y from start to end while x stays at 0.
        TranslateAnimation trans = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, start, Animation.ABSOLUTE, end);

        int distance = Math.abs(end - start);
        trans.setDuration(DURATION_SHORT * distance / MagazineConfig.cachedWidth);
        animSet.addAnimation(trans);
        animSet.setFillAfter(true);

        return animSet;
    }

    /**
     * The private constructor keeps the factory static-only.
     */
    private AnimationFactory() {
    }

}
