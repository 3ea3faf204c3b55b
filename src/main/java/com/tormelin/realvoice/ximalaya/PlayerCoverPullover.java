/*
 * Sets the player's main background from an image load: a loaded bitmap is darkened and faded in,
 * and a cancelled load fades in a default drawable instead. Both paths share one fade that starts
 * fully transparent.
 */
package com.tormelin.realvoice.ximalaya;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.os.ViewBackgrounds;
import com.nineoldandroids.animation.ValueAnimator;

class PlayerCoverPullover implements IDrawablePullover.CancelableDrawableCallback {
    final XimalayaPlayerActivity activity;

    PlayerCoverPullover(XimalayaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        Resources resources = activity.getResources();
        Drawable background = resources.getDrawable(R.drawable.default_detail_book_bg);
        fadeInDrawable(background);
    }

    @Override
    public void onLoaded(int what, Bitmap bitmap, String url) {
        Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
        // Multiplying by 0xcc per colour channel scales each channel to 204/255, about 80 percent,
        // which dims the cover.
        drawable.setColorFilter(0xffcccccc, PorterDuff.Mode.MULTIPLY);
        fadeInDrawable(drawable);
    }

    private void fadeInDrawable(Drawable background) {
        // Alpha is zeroed before the drawable is attached so it does not show at full opacity
        // before the animation's first frame.
        background.setAlpha(0);
        ViewBackgrounds.setBackground(activity.mainBgView, background);
        ValueAnimator animator = ValueAnimator.ofInt(new int[]{0, 255});
        animator.addUpdateListener(new CoverFadeUpdateListener(this, background));
        animator.start();
    }
}
