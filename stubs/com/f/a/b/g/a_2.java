// Stand-in for the image loader library under its short names (com.f.a): hands on to the served
// Universal Image Loader's BitmapProcessor: a(bitmap) processes.
package com.f.a.b.g;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public interface a_2 extends BitmapProcessor {

    Bitmap a(Bitmap bitmap);

    @Override
    default Bitmap process(Bitmap bitmap) {
        return a(bitmap);
    }
}
