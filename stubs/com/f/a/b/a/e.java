// Stand-in for the image loader library under its short names (com.f.a): hands on to the served
// Universal Image Loader's ImageSize.
package com.f.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public class e extends ImageSize {

    public e(int width, int height) {
        super(width, height);
    }
}
