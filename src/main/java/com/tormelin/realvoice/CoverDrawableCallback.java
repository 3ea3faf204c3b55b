package com.tormelin.realvoice;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.os.ViewBackgroundHelper;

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
        // Starts transparent and tinted gray, then fades in to full opacity.
        cover.setAlpha(0);
        cover.setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
        ViewBackgroundHelper.setBackground(activity.mainBg, cover);
        com.e.a.af alphaAnimator = com.e.a.af.b(new int[] { 0, 255 });
        alphaAnimator.a(new AlphaUpdateListener(this ,cover));
        alphaAnimator.a();
        // Books not on the shelf are saved to it after 180000 ms, once a player exists.
        if ((activity.bookShelfItem == null) && (activity.player != null))
        	activity.player.scheduleCover(180000);
    }
}
