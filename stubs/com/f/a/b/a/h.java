// Stand-in for the image loader library under its short names (com.f.a): hands on to the served
// Universal Image Loader's ViewScaleType.
package com.f.a.b.a;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

public enum h {
    FIT_INSIDE, CROP;

    public ViewScaleType type() {
        return ViewScaleType.valueOf(name());
    }
}
