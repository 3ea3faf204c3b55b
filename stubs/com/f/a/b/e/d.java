// Stand-in for the image loader library under its short names (com.f.a): hands on to the served
// Universal Image Loader's ViewAware: a(drawable, view) and a(bitmap, view) put the image into the view.
package com.f.a.b.e;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.imageaware.ViewAware;

public abstract class d extends ViewAware {

    public d(View view) {
        super(view);
    }

    protected abstract void a(Drawable drawable, View view);

    protected abstract void a(Bitmap bitmap, View view);

    @Override
    protected final void setImageDrawableInto(Drawable drawable, View view) {
        a(drawable, view);
    }

    @Override
    protected final void setImageBitmapInto(Bitmap bitmap, View view) {
        a(bitmap, view);
    }
}
