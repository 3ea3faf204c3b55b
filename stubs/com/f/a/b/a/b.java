// Stand-in for the image loader library under its short names (com.f.a): hands on to the served
// Universal Image Loader's FailReason.
package com.f.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class b extends FailReason {

    public b(FailReason reason) {
        super(reason.getType(), reason.getCause());
    }
}
