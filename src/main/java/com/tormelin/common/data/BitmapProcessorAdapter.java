/*
 * Adapts a BitmapTransformer to the image loader's BitmapProcessor interface, so each decoded
 * bitmap goes through the transformer and the result replaces it.
 */
package com.tormelin.common.data;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.tormelin.common.bitmaps.BitmapTransformer;

class BitmapProcessorAdapter implements BitmapProcessor {

        final UniversalDrawablePullover owner;
        final BitmapTransformer processor;

        BitmapProcessorAdapter(UniversalDrawablePullover owner, BitmapTransformer processor) {
            this.owner = owner;
            this.processor = processor;
        }

        @Override
        public Bitmap process(Bitmap bitmap) {
            // Whatever the transformer returns, null included, goes back to the loader unchanged.
            return processor.transform(bitmap);
        }
    }
