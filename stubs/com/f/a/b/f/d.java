// Stand-in for the image loader library under its short names (com.f.a): hands on to the served
// Universal Image Loader's SimpleImageLoadingListener: a listener that does nothing until a subclass says.
package com.f.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public class d implements a_2 {

    @Override
    public void a(String imageUri, View view) {
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void a(String imageUri, View view, com.f.a.b.a.b failReason) {
    }

    @Override
    public void b(String imageUri, View view) {
    }
}
