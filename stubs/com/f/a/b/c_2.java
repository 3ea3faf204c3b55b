// Stand-in for the image loader library under its short names (com.f.a): hands on to the served
// Universal Image Loader's DisplayImageOptions; its builder a_2 takes b(bool) cache in memory, d(bool) cache on disk,
// a(config), a(options) copy, c/d/b(res) the image while loading, for an empty uri and on
// failure, a/b(processor) pre and post processor, and d() builds.
package com.f.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class c_2 {

    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    static DisplayImageOptions of(c_2 options) {
        return options == null ? null : options.options;
    }

    public static class a_2 {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public a_2 b(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        public a_2 d(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        public a_2 a(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public a_2 a(c_2 options) {
            builder.cloneFrom(options.options);
            return this;
        }

        public a_2 c(int imageRes) {
            builder.showImageOnLoading(imageRes);
            return this;
        }

        public a_2 d(int imageRes) {
            builder.showImageForEmptyUri(imageRes);
            return this;
        }

        public a_2 b(int imageRes) {
            builder.showImageOnFail(imageRes);
            return this;
        }

        public a_2 a(com.f.a.b.g.a_2 processor) {
            builder.preProcessor(processor);
            return this;
        }

        public a_2 b(com.f.a.b.g.a_2 processor) {
            builder.postProcessor(processor);
            return this;
        }

        public c_2 d() {
            return new c_2(builder.build());
        }
    }
}
