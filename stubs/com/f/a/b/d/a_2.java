// Stand-in for the image loader library under its short names (com.f.a): hands on to the served
// Universal Image Loader's BaseImageDownloader: a_ the stream from the network, b the http connection, c the stream of
// an uri with no known scheme.
package com.f.a.b.d;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class a_2 extends BaseImageDownloader {

    public a_2(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    protected InputStream a_(String imageUri, Object extra) throws IOException {
        return super.getStreamFromNetwork(imageUri, extra);
    }

    @Override
    protected final InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        return a_(imageUri, extra);
    }

    protected HttpURLConnection b(String url, Object extra) throws IOException {
        return super.createConnection(url, extra);
    }

    @Override
    protected final HttpURLConnection createConnection(String url, Object extra) throws IOException {
        return b(url, extra);
    }

    protected InputStream c(String imageUri, Object extra) throws IOException {
        return super.getStreamFromOtherSource(imageUri, extra);
    }

    @Override
    protected final InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        return c(imageUri, extra);
    }
}
