/*
 * Wraps a BitmapTransformer as the image loader's BitmapProcessor, so each decoded bitmap is
 * replaced by the transformer's output.
 */
package com.tormelin.common.data;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.tormelin.common.bitmaps.BitmapTransformer;

class BitmapProcessorWrapper implements BitmapProcessor {

    final UniversalDrawablePullover owner;
    final BitmapTransformer processor;

    BitmapProcessorWrapper(UniversalDrawablePullover owner, BitmapTransformer processor) {
        this.owner = owner;
        this.processor = processor;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        return processor.transform(bitmap);
    }
}
