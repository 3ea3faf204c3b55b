/*
 * Takes the result of a cover image load and shows it as the activity's main background, or shows
 * a default cover if the load is cancelled. Both paths go through applyCover. It tints the
 * drawable, fades it in through an AlphaUpdateListener, and may call the player's scheduleCover.
 */
package com.tormelin.realvoice;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.os.ViewBackgroundHelper;
import com.nineoldandroids.animation.ValueAnimator;

class CoverDrawableCallback implements IDrawablePullover.CancelableDrawableCallback{
    final RealVoiceActivity activity;
    CoverDrawableCallback(RealVoiceActivity activity2) {
     activity = activity2;
    }
    
    @Override
    public void onCancel()
    {
        applyCover(activity.getResources().getDrawable(R.drawable.default_detail_book_bg));
    }

    @Override
    public void onLoaded(int result, Bitmap source, String path)
    {
        applyCover(new BitmapDrawable(activity.getResources(), source));
    }

    private void applyCover(Drawable cover)
    {
        // Starting at alpha 0 stops the cover from showing at full strength before the animator's
        // first frame.
        cover.setAlpha(0);
        // LTGRAY with MULTIPLY scales each colour channel down, which darkens the whole image.
        cover.setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
        ViewBackgroundHelper.setBackground(activity.mainBg, cover);
        // No duration is set, so the animator's default duration applies.
        ValueAnimator alphaAnimator = ValueAnimator.ofInt(new int[] { 0, 255 });
        alphaAnimator.addUpdateListener(new AlphaUpdateListener(this ,cover));
        alphaAnimator.start();
        // Books not on the shelf are saved to it after 180000 ms, once a player exists.
        if ((activity.bookShelfItem == null) && (activity.player != null))
        	activity.player.scheduleCover(180000);
    }
}
