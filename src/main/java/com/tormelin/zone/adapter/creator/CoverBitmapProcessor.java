/*
 * Turns a loaded cover bitmap into a blurred background that fits the item's measured size: it
 * first crops to the item's width-to-height ratio and then blurs the cropped result.
 */
package com.tormelin.zone.adapter.creator;

import android.graphics.Bitmap;

import com.tormelin.common.bitmaps.BitmapTransform;
import com.tormelin.common.bitmaps.BlurTransform;
import com.tormelin.common.bitmaps.RatioCropTransform;

class CoverBitmapProcessor implements BitmapTransform {
    final DetailWebItemCreator owner;
    final int width;
    final int height;


    CoverBitmapProcessor(DetailWebItemCreator creator, int width, int height) {
        owner = creator;
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {

        float blurRadius = 1f;
        // For an item 1080 by 540 px, the ratio is 2.0 and the crop gets 270 as its radius
        // argument.
        float ratio = (float) width / (float) height;
        int radius = width / 4;
        Bitmap bitmap2 = new RatioCropTransform(ratio, radius, blurRadius).transform(bitmap);
        return new BlurTransform(20, true).transform(bitmap2);
    }
}
