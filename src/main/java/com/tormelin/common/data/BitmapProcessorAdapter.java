package com.tormelin.common.data;

import android.graphics.Bitmap;

import com.tormelin.common.bitmaps.BitmapTransformer;

class BitmapProcessorAdapter implements com.f.a.b.g.a_2 {

        final UniversalDrawablePullover owner;
        final BitmapTransformer processor;

        BitmapProcessorAdapter(UniversalDrawablePullover owner, BitmapTransformer processor) {
            this.owner = owner;
            this.processor = processor;
        }

        /**
         * Passes the bitmap straight to the wrapped transformer and returns its result.
         */
        @Override
        public Bitmap a(Bitmap bitmap) {
            return processor.transform(bitmap);
        }
    }
