// Stand-in for the image loader library under its short names (com.f.a): hands on to the served
// Universal Image Loader's ImageLoader, whose calls it gives under the short names.
package com.f.a.b;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class d_2 extends ImageLoader {

    private static volatile d_2 instance;

    protected d_2() {
    }

    public static d_2 a() {
        if (instance == null) {
            synchronized (d_2.class) {
                if (instance == null) {
                    instance = new d_2();
                }
            }
        }
        return instance;
    }

    public void a(e_2 configuration) {
        init(configuration.configuration);
    }

    public com.f.a.a.a.a_2 e() {
        return (com.f.a.a.a.a_2) getDiskCache();
    }

    public void a(String uri, ImageView imageView) {
        displayImage(uri, imageView);
    }

    public void a(String uri, ImageView imageView, c_2 options) {
        displayImage(uri, imageView, c_2.of(options));
    }

    public void a(String uri, ImageAware imageAware, c_2 options) {
        displayImage(uri, imageAware, c_2.of(options));
    }

    public void a(String uri, ImageAware imageAware, c_2 options, com.f.a.b.f.a_2 listener) {
        displayImage(uri, imageAware, c_2.of(options), listener);
    }

    public void a(String uri, com.f.a.b.f.a_2 listener) {
        loadImage(uri, listener);
    }

    public void a(String uri, c_2 options, com.f.a.b.f.a_2 listener) {
        loadImage(uri, c_2.of(options), listener);
    }

    public Bitmap a(String uri) {
        return loadImageSync(uri);
    }

    public Bitmap a(String uri, com.f.a.b.a.e targetSize) {
        return loadImageSync(uri, targetSize);
    }

    /** Clears the memory cache. */
    public void d() {
        clearMemoryCache();
    }

    public void i() {
        pause();
    }

    public void j() {
        resume();
    }
}
