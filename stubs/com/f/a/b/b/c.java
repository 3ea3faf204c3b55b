// Stand-in for the image loader library under its short names (com.f.a): hands on to the served
// Universal Image Loader's ImageDecodingInfo: a() image key, b() image uri, c() original image uri.
package com.f.a.b.b;

import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

public class c {

    final ImageDecodingInfo info;

    public c(ImageDecodingInfo info) {
        this.info = info;
    }

    public String a() {
        return info.getImageKey();
    }

    public String b() {
        return info.getImageUri();
    }

    public String c() {
        return info.getOriginalImageUri();
    }
}
