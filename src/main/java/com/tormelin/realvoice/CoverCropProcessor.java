/*
 * Crops a cover bitmap to a window with the screen's aspect ratio, then passes the crop through an
 * EffectBitmapProcessor.
 */
package com.tormelin.realvoice;

import android.graphics.Bitmap;

import com.tormelin.common.bitmaps.BitmapProcessor;
import com.tormelin.common.bitmaps.CropBitmapProcessor;
import com.tormelin.common.bitmaps.EffectBitmapProcessor;
import com.tormelin.util.AppUtil;

class CoverCropProcessor implements BitmapProcessor {
    final RealVoiceActivity activity;
    
    CoverCropProcessor(RealVoiceActivity act) {
        activity = act;
    }
    @Override
    public Bitmap process(Bitmap source) {
        final int[] screenSize = AppUtil.getScreenSize();
        final float f = (screenSize[0] * 1f) / screenSize[1];
        // Example: a 1000x1000 source on a 1080x1920 screen gives f 0.5625, a height of 700, a
        // width of 393, a top of 300 and an x of 303. The window therefore covers the lower 70% of
        // the image.
        final int newHeight = source.getHeight() * 7 / 10;
        
        // The horizontal offset centres the crop in the image.
        final int x = (source.getWidth() - (int)(f * newHeight)) / 2;
        CropBitmapProcessor te = new CropBitmapProcessor(x, source.getHeight() * 3 / 10, (int)(f * newHeight), newHeight);
        final Bitmap bitmap = te.process(source);
      return new EffectBitmapProcessor(100, true).process(bitmap);
    }

}
