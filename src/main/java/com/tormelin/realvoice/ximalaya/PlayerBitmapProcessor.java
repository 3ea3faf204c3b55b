/*
 * Turns a cover bitmap into a backdrop by clipping a strip with the screen's proportions and then
 * blurring that strip.
 */
package com.tormelin.realvoice.ximalaya;

import android.graphics.Bitmap;

import com.tormelin.common.bitmaps.BitmapProcessor;
import com.tormelin.common.bitmaps.BlurBitmapProcessor;
import com.tormelin.common.bitmaps.ClipBitmapProcessor;
import com.tormelin.util.AppUtil;

class PlayerBitmapProcessor implements BitmapProcessor {
    final XimalayaPlayerActivity activity;

    PlayerBitmapProcessor(XimalayaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        int coverWidth;
        int coverX;
        int coverY;
        int coverHeight;
        // Example with a 1000x1000 bitmap and a 1080x1920 screen: aspect 0.5625, height 700, width
        // 393, x (1000-393)/2 = 303, y 300, so the clip is the lower 70 percent of the height,
        // centred horizontally.
        int[] size = AppUtil.getScreenSize();
        float aspect = ((float) size[0]) / size[1];
        coverHeight = bitmap.getHeight() * 7 / 10;
        coverWidth = (int) (coverHeight * aspect);

        coverX = (bitmap.getWidth() - coverWidth) / 2;
        coverY = bitmap.getHeight() * 3 / 10;

        ClipBitmapProcessor effect = new ClipBitmapProcessor(coverX, coverY, coverWidth, coverHeight);
        bitmap = effect.process(bitmap);

        BlurBitmapProcessor blur = new BlurBitmapProcessor(30, true);
        bitmap = blur.process(bitmap);
        return bitmap;
    }
}
