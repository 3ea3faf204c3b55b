package com.tormelin.common.data;

import android.graphics.Bitmap;

import com.tormelin.common.bitmaps.BitmapTransformer;

class BitmapProcessorWrapper implements com.f.a.b.g.a_2 {

    final UniversalDrawablePullover owner;
    final BitmapTransformer processor;

    BitmapProcessorWrapper(UniversalDrawablePullover owner, BitmapTransformer processor) {
        this.owner = owner;
        this.processor = processor;
    }

    /**
     * Delegates the whole transformation to the wrapped transformer, which must not be null.
     */
    @Override
    public Bitmap a(Bitmap bitmap) {
        return processor.transform(bitmap);
    }
}
