/*
 * Updates the chapter hint overlay on each animation frame. It turns the animator's value, which
 * runs from 0 to 1, into a translucent black background and a scroll offset.
 */
package com.tormelin.comic.category;

import com.nineoldandroids.animation.ValueAnimator;

class HintAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final ComicCategoryActivity activity;
    final int chapterHeight;

    HintAnimationListener(ComicCategoryActivity activity, int chapterHeight) {
        this.activity = activity;
        this.chapterHeight = chapterHeight;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        // Dims the backdrop while the hint slides up into place
        int intValue = (int) (50 * alpha);
        int tranY = (int) ((1 - alpha) * chapterHeight);
        if (activity.chapterHintView != null) {
            // Shifting by 24 places the alpha in the top byte with zero color channels. A value of
            // 0.5 therefore gives black at alpha 25 of 255, while the scroll moves from minus
            // chapterHeight to 0.
            activity.chapterHintView.setBackgroundColor(intValue << 24);
            activity.chapterHintView.scrollTo(0, -tranY);
        }
    }
}
