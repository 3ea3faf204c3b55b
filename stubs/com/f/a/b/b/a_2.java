// Stand-in for the image loader library under its short names (com.f.a): hands on to the served
// Universal Image Loader's BaseImageDecoder: a(info) decodes, b(info) opens the image stream.
package com.f.a.b.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;
import java.io.InputStream;

public class a_2 extends BaseImageDecoder {

    public a_2(boolean loggingEnabled) {
        super(loggingEnabled);
    }

    @Override
    public final Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
        return a(new c(decodingInfo));
    }

    public Bitmap a(c decodingInfo) throws IOException {
        return super.decode(decodingInfo.info);
    }

    protected InputStream b(c decodingInfo) throws IOException {
        return getImageStream(decodingInfo.info);
    }
}
