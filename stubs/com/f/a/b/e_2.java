// Stand-in for the image loader library under its short names (com.f.a): hands on to the served
// Universal Image Loader's ImageLoaderConfiguration; its builder a_2 takes a(memory cache), b(disk cache),
// a(downloader), a(decoder), a(default options), and c() builds.
package com.f.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public final class e_2 {

    final ImageLoaderConfiguration configuration;

    e_2(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class a_2 {
        private final ImageLoaderConfiguration.Builder builder;

        public a_2(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        public a_2 a(com.f.a.a.b.c memoryCache) {
            builder.memoryCache(memoryCache);
            return this;
        }

        public a_2 b(com.f.a.a.a.a_2 diskCache) {
            builder.diskCache(diskCache);
            return this;
        }

        public a_2 a(ImageDownloader downloader) {
            builder.imageDownloader(downloader);
            return this;
        }

        public a_2 a(ImageDecoder decoder) {
            builder.imageDecoder(decoder);
            return this;
        }

        public a_2 a(c_2 options) {
            builder.defaultDisplayImageOptions(options.options);
            return this;
        }

        public e_2 c() {
            return new e_2(builder.build());
        }
    }
}
