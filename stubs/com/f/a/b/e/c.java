// Stand-in for the image loader library under its short names (com.f.a): hands on to the served
// Universal Image Loader's NonViewAware.
package com.f.a.b.e;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;

public class c extends NonViewAware {

    public c(ImageSize imageSize, com.f.a.b.a.h scaleType) {
        super(imageSize, scaleType.type());
    }
}
